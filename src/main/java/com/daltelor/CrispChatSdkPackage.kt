/*
 * Registers CrispChatSdkModule as the only native module this React Native package supplies, built
 * from the bridge's application context, and supplies no view managers.
 */
package com.daltelor

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

import java.util.Arrays

class CrispChatSdkPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return Arrays.asList<NativeModule>(CrispChatSdkModule(reactContext))
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*,*>> {
    return emptyList()
  }
}
