package com.ixroto.base.constant

import java.util.Locale

object Constant {
    /** The languages the app is translated into. */
    val languages = listOf(Locale.US, Locale.SIMPLIFIED_CHINESE)

    /** Each language's own name → the code saved as language_code (its country). */
    val languageMap = languages.associate { it.getDisplayLanguage(it) to it.country }
}
