/*
 * Supplies the React Native host through which the app's native module packages are created. The
 * host is built once per Application object, and each getReactNativeHost call returns that same
 * instance.
 */
package com.priradex

import android.app.Application
import com.daltelor.CrispChatSdkPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.priradex.audiomanager.AudioManagerPackage
import com.priradex.contactsync.ContactSyncPackage
import com.priradex.fastsend.FastSendPackage
import com.priradex.groups.GroupsPackage
import com.priradex.smsclient.SmsClientPackage
import com.priradex.spellchecker.SpellCheckerPackage

class MainApplication : Application(), ReactApplication {
  private val mReactNativeHost: ReactNativeHost =
    object : ReactNativeHost(this) {
      override fun getPackages(): List<ReactPackage> {
        // The modules get registered in this list's order; StartTest expects the names
        // AudioManager through CrispChatSdk in exactly this sequence.
        return listOf(
          AudioManagerPackage(),
          ContactSyncPackage(),
          FastSendPackage(),
          GroupsPackage(),
          SmsClientPackage(),
          SpellCheckerPackage(),
          CrispChatSdkPackage()
        )
      }
    }

  override fun getReactNativeHost(): ReactNativeHost {
    return mReactNativeHost
  }
}
