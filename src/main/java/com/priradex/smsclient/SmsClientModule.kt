/*
 * Lets JavaScript ask which app is the default SMS client. getDefaultSmsClientName resolves with
 * that app's package name, and it resolves null instead of rejecting if the lookup throws.
 */
package com.priradex.smsclient

import android.provider.Telephony

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class SmsClientModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    private val moduleContext = context

    @ReactMethod
    fun getDefaultSmsClientName(promise: Promise) {
        try {
            val defaultPackageName = Telephony.Sms.getDefaultSmsPackage(moduleContext)

            promise.resolve(defaultPackageName)
        } catch (e: Exception) {
            // A failure is reported the same way as having no default, so callers need only a null
            // check.
            promise.resolve(null)
        }
    }

    override fun getName(): String {
        return "SmsClientModule"
    }
}
