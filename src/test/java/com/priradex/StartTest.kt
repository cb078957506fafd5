/*
 * Checks that creating and starting MainActivity registers all seven modules under their
 * JavaScript names, in the order MainApplication lists them. It also checks that the activity
 * becomes current only once it resumes.
 */
package com.priradex

import com.facebook.react.ReactApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
  @Test
  fun startRegistersEveryModuleAndResumeMakesTheActivityCurrent() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).create().start()
    val instance = (RuntimeEnvironment.getApplication() as ReactApplication).reactNativeHost.reactInstanceManager
    assertEquals(
      listOf("AudioManager", "ContactSync", "FastSendModule", "Groups", "SmsClientModule", "SpellChecker", "CrispChatSdk"),
      instance.nativeModules.map { it.name })
    // create and start reach onCreate but no onHostResume, so there is no current activity yet.
    assertNull(instance.currentReactContext.currentActivity)

    activity.resume()
    assertSame(activity.get(), instance.currentReactContext.currentActivity)
  }
}
