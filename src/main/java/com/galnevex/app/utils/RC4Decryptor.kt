/*
 * Implements RC4. rc4 runs the key schedule, then XORs each data byte with the keystream, so the
 * same call both encrypts and decrypts.
 */
package com.galnevex.app.utils

import android.util.Base64

object RC4Decryptor {
    /** Decrypts Base64 text of RC4 ciphertext to UTF-8 text. */
    fun decrypt(key: String, text: String): String =
        String(rc4(key.toByteArray(), Base64.decode(text.trim(), Base64.DEFAULT)), Charsets.UTF_8)

    fun rc4(key: ByteArray, data: ByteArray): ByteArray {
        val s = IntArray(256) { it }
        var j = 0
        for (i in 0 until 256) {
            // The key must not be empty, because i % key.size would divide by zero.
            j = (j + s[i] + (key[i % key.size].toInt() and 0xff)) and 0xff
            s[i] = s[j].also { s[j] = s[i] }
        }
        var i = 0
        j = 0
        // i and j carry over from byte to byte; the output is exactly data.size long.
        return ByteArray(data.size) { n ->
            i = (i + 1) and 0xff
            j = (j + s[i]) and 0xff
            s[i] = s[j].also { s[j] = s[i] }
            (data[n].toInt() xor s[(s[i] + s[j]) and 0xff]).toByte()
        }
    }
}
