package com.ixroto.mine.bean

/**
 * @param name the language's name as shown
 * @param tag the code saved as language_code
 */
data class LanguageItem(val name: String, val tag: String, var select: Boolean)
