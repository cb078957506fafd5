/*
 * Tells JavaScript when the device contacts change by emitting CONTACTS_DID_CHANGE with no
 * payload. Init builds one content observer from a main-looper handler and the emitting runnable.
 * That observer is registered on the contacts URI whenever READ_CONTACTS is granted: in
 * initialize, on every host resume, or when a permission result grants it. It is unregistered only
 * when the catalyst instance is destroyed; pausing and host destroy leave it active.
 */
package com.priradex.contactsync

import android.Manifest
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.modules.core.PermissionListener
import java.util.HashMap

class ContactSyncModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), PermissionListener,
  LifecycleEventListener {
  private var addressBookContentObserver: ContentObserver? = null
  override fun getName(): String {
    return "ContactSync"
  }

  private val sendContactsChangedEvent = Runnable {
    reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(CONTACTS_DID_CHANGE_EVENT, null)
  }

  init {
    reactContext.addLifecycleEventListener(this)
    val handler = Handler(Looper.getMainLooper())
    addressBookContentObserver = AddressBookContentObserver(handler, sendContactsChangedEvent)
  }

  override fun initialize() {
    val hasReadContactPermission = ContextCompat.checkSelfPermission(
      reactApplicationContext,
      Manifest.permission.READ_CONTACTS
    ) == PackageManager.PERMISSION_GRANTED
    // Without permission nothing is registered; onRequestPermissionsResult or the next resume
    // registers it once access is granted.
    if (hasReadContactPermission) registerListener()
  }

  override fun onCatalystInstanceDestroy() {
    unregisterListener()
  }

  override fun getConstants(): Map<String, Any>? {
    val EVENTS: MutableMap<String, Any> = HashMap()
    EVENTS["CONTACTS_DID_CHANGE"] = CONTACTS_DID_CHANGE_EVENT
    return EVENTS
  }

  private fun registerListener() {
    val cr = reactApplicationContext.contentResolver
    // Every resume registers again; dropping the earlier registration first keeps it to one, so
    // each change is emitted once and unregisterListener stops it.
    cr.unregisterContentObserver(addressBookContentObserver!!)
    // notifyForDescendants is true, so changes to URIs below the contacts URI, such as a single
    // contact, also trigger the observer.
    cr.registerContentObserver(
      ContactsContract.Contacts.CONTENT_URI,
      true,
      addressBookContentObserver!!
    )
  }

  private fun unregisterListener() {
    if (addressBookContentObserver != null) {
      val cr = reactApplicationContext.contentResolver
      cr.unregisterContentObserver(addressBookContentObserver!!)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ): Boolean {
    // permissions and grantResults are parallel arrays, and only the first READ_CONTACTS entry is
    // checked. For CAMERA then READ_CONTACTS with results granted then denied, index 1 matches and
    // is denied, so the loop stops without registering.
    for (i in permissions.indices) {
      if (permissions[i] == Manifest.permission.READ_CONTACTS) {
        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          registerListener()
        }
        break
      }
    }
    return false
  }

  override fun onHostResume() {
    initialize()
  }

  override fun onHostPause() {}

  override fun onHostDestroy() {}

  /**
   * Empty stubs for the JS event emitter; the event is sent whether or not listeners are attached.
   */
  @ReactMethod
  fun addListener(eventName: String?) {}

  @ReactMethod
  fun removeListeners(count: Int?) {}

  companion object {
    private const val CONTACTS_DID_CHANGE_EVENT = "CONTACTS_DID_CHANGE"
  }
}
