/*
 * Checks that getDefaultSmsClientName resolves with null while no default SMS package is set, and
 * with that package's name once ShadowTelephony sets one.
 */
package com.priradex.smsclient

import com.priradex.JsSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowTelephony

@RunWith(RobolectricTestRunner::class)
class SmsClientModuleTest {
  @Test
  fun getDefaultSmsClientNameGivesTheDefaultSmsAppOrNull() {
    val js = JsSide()
    val module = js.module<SmsClientModule>("SmsClientModule")
    assertEquals(null, js.call(module::getDefaultSmsClientName).value)

    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms")
    assertEquals("com.example.sms", js.call(module::getDefaultSmsClientName).value)
  }
}
