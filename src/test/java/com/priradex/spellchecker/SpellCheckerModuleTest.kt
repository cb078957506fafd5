/*
 * Checks addWords through Robolectric's record of content-resolver inserts. While an activity is
 * current, each word goes to the user dictionary twice, as itself and wrapped in double colons,
 * with frequency 1 and locale en. After the activity is destroyed, nothing is inserted.
 */
package com.priradex.spellchecker

import android.provider.UserDictionary.Words
import com.facebook.react.bridge.WritableNativeArray
import com.priradex.JsSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpellCheckerModuleTest {
  private val words = WritableNativeArray().apply {
    pushString("hello")
    pushString("world")
  }

  private fun dictionaryInserts(js: JsSide) =
    shadowOf(js.app.contentResolver).insertStatements.map {
      val values = it.contentValues
      listOf(it.uri, values.getAsString(Words.WORD), values.getAsInteger(Words.FREQUENCY), values.getAsString(Words.LOCALE))
    }

  @Test
  fun addWordsAddsEachWordAndItsColonFormWhileAnActivityIsCurrent() {
    val js = JsSide()
    js.module<SpellCheckerModule>("SpellChecker").addWords(words)
    assertEquals(
      listOf("hello", "::hello::", "world", "::world::").map { listOf(Words.CONTENT_URI, it, 1, "en") },
      dictionaryInserts(js))
  }

  @Test
  fun addWordsAddsNothingWithoutACurrentActivity() {
    val js = JsSide()
    js.activity.pause().stop().destroy()
    js.module<SpellCheckerModule>("SpellChecker").addWords(words)
    assertEquals(emptyList<Any>(), dictionaryInserts(js))
  }
}
