package com.priradex.fastsend

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import com.priradex.extension.FastSendService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The device's part of the add-on: installs its package with a launch activity and binds its service. */
fun installAddOn(app: Application, packageName: String, versionName: String): FastSendService {
  val packageManager = shadowOf(app.packageManager)
  packageManager.installPackage(PackageInfo().apply {
    this.packageName = packageName
    this.versionName = versionName
  })
  val launcher = ComponentName(packageName, "com.priradex.extension.MainActivity")
  packageManager.addActivityIfNotPresent(launcher)
  packageManager.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
    // A MAIN/LAUNCHER activity gives the package a launch intent, which openExtension starts.
    addCategory(Intent.CATEGORY_LAUNCHER)
  })

  val component = ComponentName(packageName, "com.priradex.extension.FastSendService")
  val bindIntent = Intent().setComponent(component)
  val service = Robolectric.buildService(FastSendService::class.java, bindIntent).create().get()
  // Binding to this component hands the caller the service's Messenger binder.
  shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(bindIntent))
  // As on a device, unbinding does not report the connection as dropped.
  shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
  // Returned so that tests can read what a send request carried.
  return service
}
