/*
 * Reports to JavaScript whether the ringer is in vibrate or silent mode, both on request through a
 * promise and as SILENT_MODE_DID_CHANGE events. A ringer-mode broadcast receiver is registered in
 * initialize and again on host resume, with isReceiverRegistered keeping it to one registration.
 * onHostDestroy unregisters it and clears the flag. The receiver and isSilentMode both read the
 * AudioManager that init fetches once.
 */
package com.priradex.audiomanager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.HashMap

class AudioManagerModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), LifecycleEventListener {
  private lateinit var audioManager: AudioManager
  private var isReceiverRegistered = false
  companion object {
    private const val SILENT_MODE_DID_CHANGE_EVENT = "SILENT_MODE_DID_CHANGE"
  }

  override fun getName(): String {
    return "AudioManager"
  }

  init {
    audioManager = reactContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    reactContext.addLifecycleEventListener(this)
  }

  override fun initialize() {
    // The bridge calls initialize and onHostResume calls it too. Setting the flag before
    // registering makes every later call a no-op until onHostDestroy clears it.
    if (isReceiverRegistered) return
    isReceiverRegistered = true
    val filter = IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION)
    // RECEIVER_NOT_EXPORTED exists only from API 33. The ringer-mode broadcast comes from the
    // system, which still reaches a non-exported receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      reactApplicationContext.registerReceiver(silentModeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      reactApplicationContext.registerReceiver(silentModeReceiver, filter)
    }
  }

  private val silentModeReceiver: BroadcastReceiver =
    object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        if (AudioManager.RINGER_MODE_CHANGED_ACTION == intent.action) {
          // Vibrate counts as silent: RINGER_MODE_VIBRATE or RINGER_MODE_SILENT gives true, and
          // RINGER_MODE_NORMAL gives false.
          val isSilent = audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE || audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
          sendSilentModeChangeEvent(isSilent)
        }
      }
    }

  private fun sendSilentModeChangeEvent(isSilent: Boolean) {
    reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(
      SILENT_MODE_DID_CHANGE_EVENT, isSilent
    )
  }

  override fun getConstants(): Map<String, Any>? {
    val EVENTS: MutableMap<String, Any> = HashMap()
    // Key and value are the same string, so JS can subscribe by reading the constant instead of
    // repeating the literal.
    EVENTS["SILENT_MODE_DID_CHANGE"] = SILENT_MODE_DID_CHANGE_EVENT
    return EVENTS
  }


   @ReactMethod
  fun isSilentMode(promise: Promise) {
    val isSilent = audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE || audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT
    promise.resolve(isSilent)
  }

  override fun onHostResume() {
    // Registers the receiver again after onHostDestroy unregistered it; while it is registered,
    // initialize leaves it as it is, so each change is emitted once.
    initialize()
  }

  override fun onHostPause() {}

  override fun onHostDestroy() {
    reactApplicationContext.unregisterReceiver(silentModeReceiver)
    isReceiverRegistered = false
  }

  /**
   * Empty stubs for the JS event emitter; emission never depends on how many listeners are
   * attached.
   */
  @ReactMethod
  fun addListener(eventName: String?) {}

  @ReactMethod
  fun removeListeners(count: Int?) {}
}
