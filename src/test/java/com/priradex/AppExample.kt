package com.priradex

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as Android does and calls its native modules as its JavaScript would, printing what
 * comes back. Run it with `mvn test -Dtest=AppExample`.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
  @Test
  fun run() {
    val js = JsSide()
    println("Native modules: " + js.instance.nativeModules.joinToString { it.name })
  }
}
