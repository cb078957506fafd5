/*
 * Adds words sent from JavaScript to the Android user dictionary. addWords needs a current
 * activity and does nothing without one. Each word is stored twice, once plain and once wrapped in
 * double colons, both with frequency 1 and the English locale.
 */
package com.priradex.spellchecker

import android.provider.UserDictionary

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

import java.util.Locale

class SpellCheckerModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "SpellChecker"
    }

    @ReactMethod
    fun addWords(words: ReadableArray) {
        // With no attached activity the call returns before adding any word, and JavaScript gets
        // no signal of this.
        val context = currentActivity ?: return

        val length = words.size()
        for (i in 0 until length) {
            val word = words.getString(i)
            UserDictionary.Words.addWord(context, word, 1, "", Locale.ENGLISH)
            // Also register the word wrapped in double colons
            UserDictionary.Words.addWord(context, "::" + word + "::", 1, "", Locale.ENGLISH)
        }
    }
}
