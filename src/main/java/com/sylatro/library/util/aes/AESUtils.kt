/*
 * Decrypts the server's encrypted answers with AES.
 */
package com.sylatro.library.util.aes

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The server encrypts flagged answers with AES/ECB/PKCS5Padding under this key and sends them as
 * Base64 text.
 */
object AESUtils {
    const val KEY = "gX7pQ2vL9sT4wE1z"
    const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    fun aesDecrypt(content: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The key string's bytes are used as the raw key with no derivation, and ECB takes no IV.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "AES"))
        // Throws on bad Base64, a wrong key or broken padding; callers must catch.
        return String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), Charsets.UTF_8)
    }
}
