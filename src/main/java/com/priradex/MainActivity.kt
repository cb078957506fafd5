package com.priradex

import com.facebook.react.ReactActivity
import com.priradex.contactsync.ContactSyncPackage

class MainActivity : ReactActivity() {
  // Hands the permission results on to ContactSync, which starts watching the contacts once
  // READ_CONTACTS is granted.
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // If ContactSyncPackage.instance is null, the grant is not passed on and nothing starts
    // watching contacts.
    ContactSyncPackage.instance?.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }
}
