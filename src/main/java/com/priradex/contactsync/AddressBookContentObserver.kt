package com.priradex.contactsync

import android.database.ContentObserver
import android.os.Handler

/**
 * Posts the given runnable on the handler whenever the observed contacts change.
 */
class AddressBookContentObserver(private val handler: Handler, private val onContactsChanged: Runnable) :
  ContentObserver(handler) {
  /**
   * The runnable is posted, not run here, so it runs later on the handler's thread.
   */
  override fun onChange(selfChange: Boolean) {
    handler.post(onContactsChanged)
  }
}
