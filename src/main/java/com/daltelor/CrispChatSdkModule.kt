/*
 * Registers a native module under the JavaScript name CrispChatSdk; the class declares no callable
 * methods.
 */
package com.daltelor

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class CrispChatSdkModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String {
    return "CrispChatSdk"
  }
}
