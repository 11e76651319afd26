/*
 * Checks URL strings; the query is ignored, so a.bmp?x=1 counts as a bitmap.
 */
package com.sylatro.library.ext

/**
 * A network URL that is not a bitmap.
 */
fun String.isValid(): Boolean =
    (startsWith("http://", true) || startsWith("https://", true)) && !isBitmapType()

fun String.isBitmapType(): Boolean = substringBefore('?').endsWith(".bmp", true)
