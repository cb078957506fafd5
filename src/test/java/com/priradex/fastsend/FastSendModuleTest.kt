/*
 * Checks FastSendModule against the add-on that installAddOn installs and binds: finding it by
 * package, launching it, asking for its permission state and version, and sending an SMS request
 * with an attachment. Each test gets a fresh JsSide, so no add-on is installed at the start. The
 * sendSms tests also cover three failures: a dropped connection, an unbindable service and an
 * unreadable attachment. The last two also expect no connection left bound.
 */
package com.priradex.fastsend

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.priradex.JsSide
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FastSendModuleTest {
  private val js = JsSide()
  private val module = js.module<FastSendModule>("FastSendModule")

  @Test
  fun isInstalledFollowsTheAddOnOfTheBuild() {
    assertEquals(false, js.call(module::isInstalled).value)
    installAddOn(js.app, "com.priradex.extension.dev", "1.0")
    // The app's own context ignores the add-on under the .dev name.
    assertEquals(false, js.call(module::isInstalled).value)

    // A context whose package name is com.priradex.dev finds com.priradex.extension.dev, so the
    // add-on's name follows the app's package.
    val devBuild = ReactApplicationContext(object : ContextWrapper(js.app) {
      override fun getPackageName() = "com.priradex.dev"
    })
    assertEquals(true, js.call(FastSendModule(devBuild)::isInstalled).value)
  }

  @Test
  fun openExtensionLaunchesTheAddOnOrRejects() {
    // With no add-on, the promise rejects with the code FastSendModule and nothing is started.
    assertEquals("rejected FastSendModule", js.call(module::openExtension).toString())
    assertEquals(null, shadowOf(js.app).nextStartedActivity)

    installAddOn(js.app, "com.priradex.extension", "2.1.0")
    assertEquals(true, js.call(module::openExtension).value)
    val launched = shadowOf(js.app).nextStartedActivity
    assertEquals(Intent.ACTION_MAIN, launched.action)
    assertEquals("com.priradex.extension", launched.component!!.packageName)
  }

  @Test
  fun arePermissionsGrantedIsTheAddOnsAnswerAndFalseWithoutIt() {
    assertEquals(false, js.call(module::arePermissionsGranted).value)
    installAddOn(js.app, "com.priradex.extension", "2.1.0")
    // The add-on is installed but SEND_SMS is not granted yet, so the answer is still false;
    // granting it on the shared application flips it.
    assertEquals(false, js.call(module::arePermissionsGranted).value)
    shadowOf(js.app).grantPermissions(Manifest.permission.SEND_SMS)
    assertEquals(true, js.call(module::arePermissionsGranted).value)
  }

  @Test
  fun getVersionIsTheAddOnsVersionAndEmptyWithoutIt() {
    // No add-on gives an empty string, not null and not a rejection.
    assertEquals("", js.call(module::getVersion).value)
    installAddOn(js.app, "com.priradex.extension", "2.1.0")
    assertEquals("2.1.0", js.call(module::getVersion).value)
  }

  // The only test that shares a file: FileProvider keeps the first cache directory it sees for good,
  // and Robolectric gives each test a new one.
  @Test
  fun sendSmsHandsTheDataAndTheFirstAttachmentToTheAddOnThenDeletesTheCopy() {
    val addOn = installAddOn(js.app, "com.priradex.extension", "2.1.0")
    val photo = File(js.app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    val data = WritableNativeMap().apply {
      putString("message", "Hello")
      putArray("attachments", WritableNativeArray().apply {
        pushMap(WritableNativeMap().apply { putString("url", Uri.fromFile(photo).toString()) })
      })
    }

    // resultCode -1 is Activity.RESULT_OK, which the add-on returns only when it received the data
    // bundle and could read the attachment.
    assertEquals("resolved {resultCode=${Activity.RESULT_OK}}", js.call { module.sendSms(data, it) }.toString())
    assertEquals("Hello", addOn.receivedData!!.getString("message"))
    // The add-on gets a content URI from the app's FileProvider, not the original file URI, and
    // reads the bytes through it.
    assertEquals("com.priradex.fileprovider", addOn.receivedAttachmentUri!!.authority)
    assertArrayEquals(byteArrayOf(1, 2, 3), addOn.receivedAttachment)
    // The temporary fast_send_temp copy in the cache directory is expected to be gone once the
    // promise has settled.
    assertEquals(emptyList<String>(), js.app.cacheDir.list()!!.filter { it.startsWith("fast_send_temp") })
  }

  @Test
  fun sendSmsRejectsWhenTheAddOnsServiceConnectionDrops() {
    installAddOn(js.app, "com.priradex.extension", "2.1.0")
    val settled = JsSide.Settled()
    // Called without js.call, so nothing queued on the main looper runs before the disconnect is
    // delivered by hand.
    module.sendSms(WritableNativeMap().apply { putString("message", "Hello") }, settled)
    shadowOf(js.app).boundServiceConnections.single().onServiceDisconnected(null)
    assertEquals("SERVICE_NOT_AVAILABLE", settled.rejection)
  }

  @Test
  fun sendSmsRejectsAndLetsGoWhenTheAddOnsServiceCannotBeBound() {
    // As on a device without the add-on, binding its service fails, and unbinding reports nothing.
    shadowOf(js.app).declareComponentUnbindable(
      ComponentName("com.priradex.extension", "com.priradex.extension.FastSendService"))
    shadowOf(js.app).setUnbindServiceCallsOnServiceDisconnected(false)
    assertEquals("rejected SERVICE_NOT_AVAILABLE", js.call { module.sendSms(WritableNativeMap(), it) }.toString())
    // No connection left bound means the module unbound after the failed bind.
    assertEquals(0, shadowOf(js.app).boundServiceConnections.size)
  }

  @Test
  fun sendSmsRejectsAndLetsGoWhenTheAttachmentCannotBeOpened() {
    val addOn = installAddOn(js.app, "com.priradex.extension", "2.1.0")
    val data = WritableNativeMap().apply {
      putArray("attachments", WritableNativeArray().apply {
        // gone.jpg is never written, so opening the attachment fails.
        pushMap(WritableNativeMap().apply { putString("url", Uri.fromFile(File(js.app.filesDir, "gone.jpg")).toString()) })
      })
    }
    assertEquals("rejected FastSendModule", js.call { module.sendSms(data, it) }.toString())
    // The failure happens before anything reaches the add-on: no data arrives and no connection
    // stays bound.
    assertEquals(null, addOn.receivedData)
    assertEquals(0, shadowOf(js.app).boundServiceConnections.size)
  }
}
