package com.priradex.fastsend

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import androidx.core.content.FileProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import java.io.File
import java.io.FileOutputStream

/**
 * React Native bridge to a separate add-on app, reached through a bound Messenger service and, for
 * opening, its launch intent.
 */
class FastSendModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    private const val temporaryFilePrefix = "fast_send_temp"
  }

  internal val moduleContext = reactContext

  override fun getName(): String {
    return "FastSendModule"
  }

  @ReactMethod
  fun openExtension(promise: Promise) {
    val launchIntent =
      moduleContext.packageManager.getLaunchIntentForPackage(getExtensionPackageName())

    if (launchIntent != null) {
      // The promise resolves before the activity starts, so a failure inside startActivity reaches
      // JS only as a thrown error, not as a rejection.
      promise.resolve(true)
      moduleContext.startActivity(launchIntent)
    } else {
      promise.reject(name, "Could not open the extension.")
    }
  }

  @ReactMethod
  fun isInstalled(promise: Promise) {
    Log.d(name, "isInstalled")
    promise.resolve(isPackageInstalled())
  }

  @ReactMethod
  fun sendSms(data: ReadableMap, promise: Promise) {
    Log.d(name, "sendSms")

    // Each call binds its own connection; the reply handler unbinds it once the add-on has
    // answered.
    withinAtomicBoundService { serviceIsBound, messenger, unbindService ->
      if (serviceIsBound && messenger != null) {
        // This call's copy of the attachment, if any.
        var contentUri: Uri? = null
        val responseHandler =
          ResponseHandler { result ->
            val resultCode = result.getInt(MessageConstants.KEY_INT_RESULT)

            val resultMap = Arguments.createMap()
            resultMap.putInt("resultCode", resultCode)

            promise.resolve(resultMap)
            // Deletes only this call's copy, so a concurrent sendSms keeps its attachment until the
            // add-on has read it.
            contentUri?.let { moduleContext.contentResolver.delete(it, null, null) }

            unbindService()
          }

        val request = Message.obtain(null, MessageConstants.MSG_SEND_SMS)

        val bundle = Bundle()

        // Putting all the message options
        bundle.putBundle(MessageConstants.KEY_DATA, Arguments.toBundle(data))

        // Only the first attachment is copied and shared; any others stay only inside the data
        // bundle.
        val attachments = data.getArray("attachments")
        if (attachments != null) {
          if (attachments.size() > 0) {
            val attachment = attachments.getMap(0)
            val url = attachment.getString("url")
            val uri = Uri.parse(url)

            // convert the file sent by rn into a content:/// file,
            // so we can send that to the add-on
            contentUri =
              try {
                getContentUriFromFile(moduleContext, uri)
              } catch (e: Exception) {
                promise.reject(name, "Could not read the attachment.")
                unbindService()
                return@withinAtomicBoundService
              }

            // Grant read permission to the URI
            moduleContext.grantUriPermission(
              getExtensionPackageName(),
              contentUri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            bundle.putParcelable("contentUri", contentUri)
          }
        }

        request.data = bundle
        // The add-on answers to this Messenger; a reply whose what is not handled by
        // ResponseHandler never resolves the promise.
        request.replyTo = Messenger(responseHandler)
        messenger.send(request)
      } else {
        // Also reached when the bind fails or an established connection drops, so the promise may be
        // rejected after a reply already settled it.
        promise.reject("SERVICE_NOT_AVAILABLE", "FastSendService is not available.")
      }
    }
  }

  @ReactMethod
  fun arePermissionsGranted(promise: Promise) {
    Log.d(name, "arePermissionsGranted")

    if (!isPackageInstalled()) {
      promise.resolve(false)
      return
    }

    withinAtomicBoundService { serviceIsBound, messenger, unbindService ->
      if (serviceIsBound && messenger != null) {
        val responseHandler =
          ResponseHandler { result ->
            val areGranted = result.getBoolean(MessageConstants.KEY_BOOLEAN_RESULT)
            promise.resolve(areGranted)

            unbindService()
          }

        val request = Message.obtain(null, MessageConstants.MSG_CHECK_PERMISSIONS)
        request.replyTo = Messenger(responseHandler)
        messenger.send(request)
      } else {
        promise.reject("SERVICE_NOT_AVAILABLE", "FastSendService is not available.")
      }
    }
  }

  @ReactMethod
  fun getVersion(promise: Promise) {
    Log.d(name, "getVersion")

    if (!isPackageInstalled()) {
      // An empty string stands for "not installed", so no binding is attempted.
      promise.resolve("")
      return
    }

    withinAtomicBoundService { serviceIsBound, messenger, unbindService ->
      if (serviceIsBound && messenger != null) {
        val responseHandler =
          ResponseHandler { result ->
            val extensionVersion = result.getString(MessageConstants.KEY_STRING_RESULT)
            promise.resolve(extensionVersion)

            unbindService()
          }

        val request = Message.obtain(null, MessageConstants.MSG_GET_VERSION)
        request.replyTo = Messenger(responseHandler)
        messenger.send(request)
      } else {
        promise.reject("SERVICE_NOT_AVAILABLE", "FastSendService is not available.")
      }
    }
  }

  // React Native only keeps the files in the app's private storage, which the add-on
  // cannot read. So the file is copied into a temporary file in the cache directory
  // and a FileProvider content URI for that copy is returned for the add-on to use.
  // The temporary files are cleaned up once the message has been sent.
  fun getContentUriFromFile(context: Context, contentUri: Uri): Uri? {
    // If openInputStream returns null, the temp file stays empty but still exists, so an empty
    // file is shared.
    val contentResolver: ContentResolver = context.contentResolver

    // Read the file from the content provider
    val inputStream = contentResolver.openInputStream(contentUri)

    // Create a temporary file in the cache directory
    val tempFile = File.createTempFile(temporaryFilePrefix, null, context.cacheDir)

    // Write the content to the temporary file
    inputStream?.use { input ->
      FileOutputStream(tempFile).use { output -> input.copyTo(output) }
    }

    // Generate a content URI using FileProvider
    var tempFileUri: Uri? = null
    // createTempFile always creates the file, so this check passes whenever no exception was
    // thrown.
    if (tempFile.exists()) {
      // The authority must match the FileProvider declared for this package, or getUriForFile
      // throws.
      tempFileUri =
        FileProvider.getUriForFile(context, "${moduleContext.packageName}.fileprovider", tempFile)
    }

    return tempFileUri
  }

  // The module creates temporary files to send to the add-on.
  // We can clear all the files that were created temporarily by the module.
  internal fun deleteFilesWithTemporaryPrefix() {
    val cacheDir = moduleContext.cacheDir
    val files = cacheDir.listFiles()

    files?.let {
      for (file in files) {
        // Matches the prefix given to createTempFile, which appends random characters after it.
        if (file.name.startsWith(temporaryFilePrefix)) {
          file.delete()
        }
      }
    }
  }

  // We also want to unbind the module from the add-on as soon as the intended function is done.
  // This method is necessary to get both the valid messenger object and the unbind method to
  // unbind the module as soon as we do not need the module anymore.
  private fun withinAtomicBoundService(
    callback: (
      serviceIsBound: Boolean,
      messenger: Messenger?,
      unbindService: () -> Unit
    ) -> Unit
  ) {
    var connection: ServiceConnection? = null
    // Reads connection lazily, so it unbinds the object assigned below even though the lambda is
    // built first.
    val unbindService: () -> Unit = { connection?.let { moduleContext.unbindService(it) } }

    connection =
      object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
          callback(true, Messenger(service), unbindService)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
          callback(false, null, unbindService)
          // Released, so the service is not brought back up for a request that was already rejected.
          unbindService()
        }
      }

    val intent =
      Intent().apply {
        // Explicit component: the service class name is fixed while the package varies by build.
        component = ComponentName(getExtensionPackageName(), "com.priradex.extension.FastSendService")
      }

    // A failed bind calls back nothing, so the caller is told here, and the connection is released
    // as after any bind.
    if (!moduleContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
      callback(false, null, unbindService)
      unbindService()
    }
  }

  // Check if the intended add-on is installed or not.
  private fun isPackageInstalled(): Boolean {
    val packageManager = moduleContext.packageManager

    return try {
      // NameNotFoundException is the only failure mapped to false; other errors propagate.
      packageManager.getPackageInfo(getExtensionPackageName(), PackageManager.GET_ACTIVITIES)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }

  // The production app talks to the production add-on;
  // any other build talks to the dev build of the add-on.
  internal fun getExtensionPackageName(): String {
    return if (moduleContext.packageName == "com.priradex") {
      "com.priradex.extension"
    } else {
      "com.priradex.extension.dev"
    }
  }

  // Handler class to receive messages
  internal class ResponseHandler(private val callback: (Bundle) -> Unit) : Handler() {

    override fun handleMessage(msg: Message) {
      when (msg.what) {
        MessageConstants.MSG_CHECK_PERMISSIONS -> {
          Log.d("FastSend", "MSG_CHECK_PERMISSIONS")
          callback(msg.data)
        }
        MessageConstants.MSG_GET_VERSION -> {
          Log.d("FastSend", "MSG_GET_VERSION")
          callback(msg.data)
        }
        // sendSms replies arrive under this code, not MSG_SEND_SMS.
        MessageConstants.MSG_SEND_MESSAGE_RESULT -> {
          Log.d("FastSend", "MSG_SEND_MESSAGE_RESULT")
          callback(msg.data)
        }
        else ->
          super.handleMessage(msg) // default behaviour for unknown
        // messages
      }
    }
  }
}
