/*
 * Builds the phone's state first: the contacts permission, a default SMS app and group and
 * membership rows. It then starts the app through JsSide and calls each native module in turn.
 * Broadcasts and content changes reach the modules only when the main looper is idled. The output
 * is printed rather than asserted, and the module tests state the same expectations as checks.
 */
package com.priradex

import android.Manifest
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.GroupMembership
import android.provider.UserDictionary
import com.daltelor.CrispChatSdkModule
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.priradex.audiomanager.AudioManagerModule
import com.priradex.fastsend.FastSendModule
import com.priradex.fastsend.installAddOn
import com.priradex.groups.GroupsModule
import com.priradex.smsclient.SmsClientModule
import com.priradex.spellchecker.SpellCheckerModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowTelephony
import java.io.File

/**
 * Starts the app as Android does and calls its native modules as its JavaScript would, printing what
 * comes back. Run it with `mvn test -Dtest=AppExample`.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
  /**
   * Runs the tasks queued on the main looper, so broadcasts and content-observer callbacks posted
   * there reach the modules before the next print.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  @Test
  fun run() {
    // The phone's part: contacts may be read, a default SMS app, two contact groups.
    val app = RuntimeEnvironment.getApplication()
    // Granted before JsSide starts the app, so ContactSync watches the contacts from the start,
    // and the contact change notified further down reaches JavaScript.
    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms")
    shadowOf(app.contentResolver).setCursor(ContactsContract.Groups.CONTENT_URI, RoboCursor().apply {
      setColumnNames(listOf(ContactsContract.Groups._ID, ContactsContract.Groups.TITLE))
      // Row ids 3 and 7 share the title Family, and GroupsModuleTest expects such rows to be
      // merged into one group.
      setResults(arrayOf(arrayOf("3", "Family"), arrayOf("4", "Work"), arrayOf("7", "Family")))
    })
    shadowOf(app.contentResolver).setCursor(ContactsContract.Data.CONTENT_URI, RoboCursor().apply {
      setColumnNames(listOf(GroupMembership.CONTACT_ID, GroupMembership.GROUP_ROW_ID))
      // Worked through, getAll should give Family with contacts 21 and 22 and row ids 3 and 7, and
      // Work with contact 23 and row id 4.
      setResults(arrayOf(arrayOf("21", "3"), arrayOf("22", "7"), arrayOf("23", "4")))
    })

    // JsSide runs MainActivity through setup, which creates the React instance and its modules and
    // resumes the activity, so the modules have a current activity.
    val js = JsSide()
    // A second listener besides JsSide's own recorder, so that each device event is printed as it
    // is emitted.
    js.instance.currentReactContext.addDeviceEventListener { name, data -> println("  JS event $name: $data") }
    println("Native modules: " + js.instance.nativeModules.joinToString { it.name })

    val audio = js.module<AudioManagerModule>("AudioManager")
    val audioManager = app.getSystemService(AudioManager::class.java)!!
    println("AudioManager constants: ${audio.constants}")
    audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
    // Vibrate counts as silent; AudioManagerModuleTest expects true for silent and vibrate and
    // false for normal.
    println("AudioManager.isSilentMode() on vibrate: ${js.call(audio::isSilentMode)}")
    println("The ringer is set to normal:")
    audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
    // The same broadcast that AudioManagerModuleTest sends; after the idle below, the listener
    // should print SILENT_MODE_DID_CHANGE with false.
    app.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
    idle()

    println("A contact changes:")
    // Expected to print CONTACTS_DID_CHANGE with null data once idled, because READ_CONTACTS was
    // granted before start.
    app.contentResolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null)
    idle()

    println("Groups.getAll(): ${js.call(js.module<GroupsModule>("Groups")::getAll)}")
    // Resolves with com.example.sms, set above; SmsClientModuleTest expects null when no default
    // is set.
    println("SmsClientModule.getDefaultSmsClientName(): " +
      js.call(js.module<SmsClientModule>("SmsClientModule")::getDefaultSmsClientName))

    // addWords takes no promise; with a current activity, SpellCheckerModuleTest expects hello,
    // ::hello::, world and ::world:: in the recorded inserts.
    js.module<SpellCheckerModule>("SpellChecker").addWords(WritableNativeArray().apply {
      pushString("hello")
      pushString("world")
    })
    println("SpellChecker.addWords([hello, world]) added to the user dictionary: " +
      shadowOf(app.contentResolver).insertStatements.map { it.contentValues.getAsString(UserDictionary.Words.WORD) })

    // Only shows that a module is registered under CrispChatSdk; it has nothing to call.
    println("CrispChatSdk: " + js.module<CrispChatSdkModule>("CrispChatSdk").javaClass.simpleName)

    val fastSend = js.module<FastSendModule>("FastSendModule")
    // With no add-on installed, FastSendModuleTest expects false here and an empty string from
    // getVersion.
    println("FastSendModule.isInstalled() before the add-on is installed: ${js.call(fastSend::isInstalled)}")
    println("FastSendModule.getVersion() before the add-on is installed: ${js.call(fastSend::getVersion)}")
    // Installs the add-on package with a launcher activity and binds its service; the returned
    // service records what a send request carried.
    val addOn = installAddOn(app, "com.priradex.extension", "2.1.0")
    // The add-on's service checks SEND_SMS on this same Robolectric application, so this grant is
    // what makes arePermissionsGranted true.
    shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
    println("The add-on 2.1.0 is installed and may send SMS:")
    println("FastSendModule.isInstalled(): ${js.call(fastSend::isInstalled)}")
    println("FastSendModule.getVersion(): ${js.call(fastSend::getVersion)}")
    println("FastSendModule.arePermissionsGranted(): ${js.call(fastSend::arePermissionsGranted)}")
    // nextStartedActivity takes the launch intent off Robolectric's record of started activities;
    // the test expects the add-on's launcher component.
    println("FastSendModule.openExtension(): ${js.call(fastSend::openExtension)}, " +
      "launched ${shadowOf(app).nextStartedActivity.component}")
    // The add-on should receive this file through the app's FileProvider content URI, and it
    // should print the text "a photo".
    val photo = File(app.filesDir, "photo.jpg").apply { writeText("a photo") }
    val message = WritableNativeMap().apply {
      putString("message", "Hello")
      putArray("attachments", WritableNativeArray().apply {
        pushMap(WritableNativeMap().apply { putString("url", Uri.fromFile(photo).toString()) })
      })
    }
    // Expected to resolve with resultCode -1, Activity.RESULT_OK, which the add-on gives only when
    // it could read the data and the attachment.
    println("FastSendModule.sendSms($message): ${js.call { fastSend.sendSms(message, it) }}")
    println("  the add-on received ${addOn.receivedData} and ${addOn.receivedAttachmentUri} " +
      "holding \"${addOn.receivedAttachment?.decodeToString()}\"")
  }
}
