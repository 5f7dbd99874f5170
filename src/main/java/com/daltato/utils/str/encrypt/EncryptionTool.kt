/*
 * Hashes strings into lowercase hex digests and encrypts them with an RSA public key. The named
 * wrappers only choose the flag for sha or md5, which share the same digest-to-hex loop, while ras
 * works on its own. Failures are logged rather than thrown: a missing digest algorithm yields an
 * empty string and any RSA error yields null.
 */
package com.daltato.utils.str.encrypt

import android.util.Base64
import android.util.Log

import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

import kotlin.jvm.JvmStatic

/**
 * 加密工具类
 */
object EncryptionTool {

    /**
     * SHA-1加密
     */
    fun SHA1(decript: String): String = sha(decript, true)

    /**
     * SHA-加密
     */
    fun SHA(decript: String): String = sha(decript, false)

    /**
     * MD5 16位加密，取第9位到第24位
     */
    fun MD5(input: String): String = md5(input, true)

    /**
     * MD5 32位加密
     */
    fun MD5_32(input: String): String = md5(input, false)

    @JvmStatic
    @JvmOverloads
    fun sha(input: String, isSha1: Boolean = false): String {
        // This name goes to MessageDigest.getInstance, which throws NoSuchAlgorithmException if
        // the platform has no such algorithm.
        val md5Str = if (isSha1) "SHA-1" else "SHA"
        try {
            val digest = MessageDigest.getInstance(md5Str)
            digest.update(input.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuffer()
            for (b in messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending, and one-digit
                // results get a leading zero, so 0x0A becomes "0a" and every byte adds exactly two
                // characters.
                var shaHex = Integer.toHexString(b.toInt() and 0xFF)
                if (shaHex.length < 2) {
                    hexString.append(0)
                }
                hexString.append(shaHex)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            Log.e(javaClass.simpleName, e.message ?: "")
        }
        return ""
    }

    @JvmStatic
    @JvmOverloads
    fun md5(input: String, isByte16: Boolean = true): String {
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(input.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuffer()
            for (b in messageDigest) {
                val md5hex = Integer.toHexString(b.toInt() and 0xFF)
                if (md5hex.length < 2) {
                    hexString.append(0)
                }
                hexString.append(md5hex)
            }
            // The 16-byte digest gives 32 hex characters, and the short form keeps characters 8 to
            // 23, the middle 16.
            return if (isByte16) hexString.toString().substring(8, 24) else hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            Log.e(javaClass.simpleName, e.message ?: "")
        }
        return ""
    }

    /**
     * RSA公钥加密
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun ras(input: String, pk: String): String? {
        try {
            // pk must be a Base64 X.509 public key. PKCS#1 v1.5 padding means input longer than
            // the key size in bytes minus 11 fails in doFinal, and the method then returns null.
            val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(pk, Base64.DEFAULT)))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // Base64.DEFAULT inserts line breaks into long output.
            return Base64.encodeToString(cipher.doFinal(input.toByteArray()), Base64.DEFAULT)
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, e.message ?: "")
        }
        return null
    }
}
