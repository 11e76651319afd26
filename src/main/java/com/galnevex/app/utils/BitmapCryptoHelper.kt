/*
 * Fetches an image and pulls an encrypted text out of its pixels. loadBitmapWithOkHttp downloads
 * and decodes the image, then decryptDataFromBitmap unpacks the length-prefixed payload and
 * decrypts it with RC4Decryptor.rc4.
 */
package com.galnevex.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.galnevex.app.network.RetrofitClient
import okhttp3.Request

/**
 * A domain list can come as a picture: its pixels, row by row, carry red, green and blue bytes
 * that hold a 4-byte big-endian length and then that many bytes of RC4 ciphertext.
 */
object BitmapCryptoHelper {
    /**
     * Blocks the calling thread. It returns null for a non-2xx answer, and BitmapFactory gives
     * null for bytes it cannot decode.
     */
    fun loadBitmapWithOkHttp(url: String): Bitmap? =
        RetrofitClient.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) return null
            val bytes = it.body!!.bytes()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

    fun decryptDataFromBitmap(bitmap: Bitmap, key: String): String? {
        val bytes = ByteArray(bitmap.width * bitmap.height * 3)
        var n = 0
        // Alpha is dropped, so each pixel gives 3 bytes: a 2×2 image yields 12 bytes, 4 for the
        // length and up to 8 of payload.
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            val p = bitmap.getPixel(x, y)
            bytes[n++] = (p shr 16).toByte()
            bytes[n++] = (p shr 8).toByte()
            bytes[n++] = p.toByte()
        }
        if (bytes.size < 4) return null
        // Masking with 0xff stops sign extension of bytes above 127.
        val length = ((bytes[0].toInt() and 0xff) shl 24) or ((bytes[1].toInt() and 0xff) shl 16) or
            ((bytes[2].toInt() and 0xff) shl 8) or (bytes[3].toInt() and 0xff)
        // Rejects a negative length or one past the pixel bytes; with 12 bytes, at most 8 is
        // accepted.
        if (length < 0 || length > bytes.size - 4) return null
        return String(RC4Decryptor.rc4(key.toByteArray(), bytes.copyOfRange(4, 4 + length)), Charsets.UTF_8)
    }
}
