/*
 * Registers SpellCheckerModule with React Native as this package's only native module, with no
 * view managers. The bridge passes its application context to createNativeModules, and the module
 * reaches the current activity through that context.
 */
package com.priradex.spellchecker

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class SpellCheckerPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules: MutableList<NativeModule> = ArrayList()

        modules.add(SpellCheckerModule(reactContext))

        return modules
    }

    /**
     * Declares no JavaScript modules and carries no override modifier.
     */
    fun createJSModules(): List<Class<out JavaScriptModule?>> {
        return emptyList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*,*>> {
        return emptyList()
    }
}
