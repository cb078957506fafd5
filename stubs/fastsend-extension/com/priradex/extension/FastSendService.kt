// Stand-in for the FastSend add-on's FastSendService: the add-on is a separate app (package
// com.priradex.extension, or .dev) that this app binds to. This Messenger service answers the codes in
// MessageConstants as the add-on does, and keeps what a send request carried instead of sending an SMS.
package com.priradex.extension

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.priradex.fastsend.MessageConstants

class FastSendService : Service() {
  /** What the last MSG_SEND_SMS carried: the message data, the shared attachment's URI and its bytes. */
  var receivedData: Bundle? = null
  var receivedAttachmentUri: Uri? = null
  var receivedAttachment: ByteArray? = null

  private var addOnPackageName: String? = null

  private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      val reply = Message.obtain(null, msg.what)
      when (msg.what) {
        MessageConstants.MSG_CHECK_PERMISSIONS -> reply.data.putBoolean(
          MessageConstants.KEY_BOOLEAN_RESULT,
          checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)
        MessageConstants.MSG_GET_VERSION -> reply.data.putString(
          MessageConstants.KEY_STRING_RESULT, packageManager.getPackageInfo(addOnPackageName!!, 0).versionName)
        MessageConstants.MSG_SEND_SMS -> {
          reply.what = MessageConstants.MSG_SEND_MESSAGE_RESULT
          reply.data.putInt(MessageConstants.KEY_INT_RESULT, readSendRequest(msg.data))
        }
        else -> return super.handleMessage(msg)
      }
      msg.replyTo.send(reply)
    }
  })

  override fun onBind(intent: Intent): IBinder {
    addOnPackageName = intent.component?.packageName ?: packageName
    return messenger.binder
  }

  /** RESULT_OK when the data and the attachment, if any, could be read; RESULT_CANCELED otherwise. */
  @Suppress("DEPRECATION")
  private fun readSendRequest(request: Bundle): Int {
    receivedData = request.getBundle(MessageConstants.KEY_DATA)
    receivedAttachmentUri = request.getParcelable("contentUri")
    return try {
      receivedAttachment = receivedAttachmentUri?.let { uri -> contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
      if (receivedData != null) Activity.RESULT_OK else Activity.RESULT_CANCELED
    } catch (e: Exception) {
      Activity.RESULT_CANCELED
    }
  }
}
