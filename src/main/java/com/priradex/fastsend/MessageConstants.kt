/*
 * Message codes and bundle keys shared with the add-on service for Messenger requests and their
 * replies.
 */
package com.priradex.fastsend

object MessageConstants {
  const val MSG_CHECK_PERMISSIONS = 1
  const val MSG_GET_VERSION = 2
  const val MSG_SEND_SMS = 3
  /**
   * An SMS send is answered with this code, not MSG_SEND_SMS, carrying KEY_INT_RESULT.
   */
  const val MSG_SEND_MESSAGE_RESULT = 4

  const val KEY_DATA = "data"
  const val KEY_STRING_RESULT = "string_result"
  const val KEY_BOOLEAN_RESULT = "boolean_result"
  const val KEY_INT_RESULT = "int_result"
}
