/*
 * Registers ContactSyncModule with React Native and keeps the latest module it created in
 * instance, which any code can read but only this package can write.
 */
package com.priradex.contactsync

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ContactSyncPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // A new call replaces the stored module, and before any call instance is null.
        instance = ContactSyncModule(reactContext)
        return listOf(instance!!)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

    companion object {
        var instance: ContactSyncModule? = null
            private set
    }
}
