/*
 * Encrypts and decrypts strings with AES in CBC mode under one built-in key, and moves data in and
 * out as Base64 text. encrypt returns the Base64 ciphertext alone. decrypt expects its Base64
 * input to carry 16 extra leading bytes, which it drops before decrypting. Both methods build a
 * new Cipher on each call and share only the lazily built key.
 */
package com.ai.xinghui.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESCrypto {
    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"
    private const val IV_SIZE = 16

    // AES密钥：16 字节，Base64；与服务端共用
    const val KEY_BASE64 = "lciQf6FqpNug+7cDu+5TOQ=="

    /**
     * The Base64 key constant is decoded on first use and then reused. A key length that AES does
     * not accept makes cipher.init throw in both methods.
     */
    private val secretKey: SecretKeySpec by lazy {
        val keyBytes = Base64.decode(KEY_BASE64, Base64.DEFAULT)
        SecretKeySpec(keyBytes, ALGORITHM)
    }

    // 使用AES/CBC/PKCS7Padding加密，使用全零的IV
    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        val ivBytes = ByteArray(IV_SIZE) { 0 }  // 全0的IV
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(ivBytes))

        // 加密数据时，返回加密后的Base64字符串
        val encryptedBytes = cipher.doFinal(data.toByteArray())
        // Base64.DEFAULT wraps long output with line breaks and ends with a newline, so callers
        // get multi-line text for longer inputs.
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    // 解密返回的加密字符串，使用全零IV
    fun decrypt(encryptedData: String): String {
        // 解码返回的加密数据（Base64解码）
        val encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT)

        // 使用全零IV进行解密
        val ivBytes = ByteArray(IV_SIZE) { 0 }  // 全0的IV
        // Input that decodes to fewer than IV_SIZE bytes throws here, because the start index
        // would pass the end. Exactly 16 bytes leaves an empty array, which doFinal then rejects
        // as having no padding.
        val dataBytes = encryptedBytes.copyOfRange(IV_SIZE, encryptedBytes.size)  // 跳过前16个字节，剩下的部分是加密的数据

        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(ivBytes))

        // 解密数据
        val decryptedBytes = cipher.doFinal(dataBytes)
        // Bytes are read back with Kotlin's default UTF-8 charset, matching toByteArray() in
        // encrypt.
        return String(decryptedBytes)

    }
}
