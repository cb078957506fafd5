/*
 * Registers AudioManagerModule with React Native and keeps the latest module it created in
 * instance, so native code can reach it.
 */
package com.priradex.audiomanager

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AudioManagerPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    // Each call replaces the earlier reference, and instance stays null until the first call.
    instance = AudioManagerModule(reactContext)
    return listOf(instance!!)
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }

  companion object {
    var instance: AudioManagerModule? = null
      private set
  }
}
