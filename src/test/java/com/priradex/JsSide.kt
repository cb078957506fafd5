package com.priradex

import android.os.Looper
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The app started as Android starts it, seen from its JavaScript side. */
class JsSide {
  /**
   * setup() creates, starts and resumes MainActivity, so the React instance exists and has a
   * current activity.
   */
  val activity: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
  val app = RuntimeEnvironment.getApplication() as MainApplication
  val instance: ReactInstanceManager = app.reactNativeHost.reactInstanceManager
  /** The device events that reached JavaScript's DeviceEventEmitter, in order. */
  val events = mutableListOf<Pair<String, Any?>>()

  init {
    // Registered before any call, so no event is missed and the order is kept.
    instance.currentReactContext.addDeviceEventListener { name, data -> events.add(name to data) }
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : NativeModule> module(name: String): T = instance.getNativeModule(name) as T

  /** Runs a call as JavaScript would and returns how its promise settled, once the main looper is idle. */
  fun call(method: (Promise) -> Unit): Settled {
    val settled = Settled()
    method(settled)
    // Replies posted to the main looper, like the add-on's Messenger answer, settle the promise
    // before this returns.
    shadowOf(Looper.getMainLooper()).idle()
    return settled
  }

  /**
   * A promise that never settles reads as resolved null.
   */
  class Settled : Promise {
    var value: Any? = null
    var rejection: String? = null

    override fun resolve(value: Any?) {
      this.value = value
    }

    override fun reject(code: String, message: String) {
      // Only the code is kept, so a rejection prints as, for example, rejected Groups.
      rejection = code
    }

    override fun toString() = if (rejection != null) "rejected $rejection" else "resolved $value"
  }
}
