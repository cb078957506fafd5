/*
 * Checks when contact changes reach JavaScript as CONTACTS_DID_CHANGE with null data. The
 * permission may be granted before start, handed on through MainActivity's permission callback, or
 * granted while paused and picked up on resume. changeContacts notifies the contacts URI and idles
 * the main looper, so the observer's posted callback runs before each assertion.
 */
package com.priradex.contactsync

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.ContactsContract
import com.priradex.JsSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactSyncModuleTest {
  private val changed = "CONTACTS_DID_CHANGE" to null

  private fun changeContacts(js: JsSide) {
    js.app.contentResolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null)
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun contactChangeEmitsOnceGrantedAtStartUntilTheInstanceIsDestroyed() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
    val js = JsSide()

    changeContacts(js)
    assertEquals(listOf(changed), js.events)

    // clear() tears the React instance down, and no further event is expected afterwards.
    js.app.reactNativeHost.clear()
    changeContacts(js)
    assertEquals(listOf(changed), js.events)
  }

  @Test
  fun withoutThePermissionNothingIsEmittedUntilTheActivityHandsOnItsGrant() {
    val js = JsSide()
    changeContacts(js)
    assertEquals(emptyList<Any>(), js.events)

    shadowOf(js.app).grantPermissions(Manifest.permission.READ_CONTACTS)
    js.activity.get().onRequestPermissionsResult(
      1, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
    changeContacts(js)
    assertEquals(listOf(changed), js.events)
  }

  @Test
  fun aPermissionGrantedWhileInTheBackgroundTakesEffectOnResume() {
    val js = JsSide()
    // Only pause and resume happen around the grant here; no permission callback is delivered.
    js.activity.pause()
    shadowOf(js.app).grantPermissions(Manifest.permission.READ_CONTACTS)
    js.activity.resume()
    changeContacts(js)
    assertEquals(listOf(changed), js.events)
  }
}
