/*
 * Checks the AudioManager module's silent-mode answer for each ringer mode and its
 * SILENT_MODE_DID_CHANGE events. Each change goes through changeRingerMode, which sets the mode,
 * sends the ringer-mode broadcast and idles the main looper, so that any event is recorded before
 * the assertion.
 */
package com.priradex.audiomanager

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import com.priradex.JsSide
import com.priradex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioManagerModuleTest {
  private val js = JsSide()
  private val module = js.module<AudioManagerModule>("AudioManager")
  private val audioManager = js.app.getSystemService(AudioManager::class.java)!!

  private fun changeRingerMode(mode: Int) {
    audioManager.ringerMode = mode
    js.app.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun isSilentModeIsTrueForSilentAndVibrateOnly() {
    val answers = listOf(AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL)
      .map { audioManager.ringerMode = it; js.call(module::isSilentMode).value }
    assertEquals(listOf(true, true, false), answers)
  }

  @Test
  fun ringerModeChangeEmitsTheNewStateWhileAnActivityIsAlive() {
    assertEquals(mapOf("SILENT_MODE_DID_CHANGE" to "SILENT_MODE_DID_CHANGE"), module.constants)

    changeRingerMode(AudioManager.RINGER_MODE_VIBRATE)
    changeRingerMode(AudioManager.RINGER_MODE_NORMAL)
    assertEquals(listOf("SILENT_MODE_DID_CHANGE" to true, "SILENT_MODE_DID_CHANGE" to false), js.events)

    // Once the activity is destroyed, a ringer change must add no event, so the count stays at
    // two.
    js.activity.pause().stop().destroy()
    changeRingerMode(AudioManager.RINGER_MODE_SILENT)
    assertEquals(2, js.events.size)

    // A new activity on the same React instance brings the events back; drop(2) skips the two
    // earlier ones.
    Robolectric.buildActivity(MainActivity::class.java).setup()
    changeRingerMode(AudioManager.RINGER_MODE_SILENT)
    assertEquals("SILENT_MODE_DID_CHANGE" to true, js.events.drop(2).single())
  }
}
