/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding. The key is the raw
 * bytes of a string key, so that string must encode to 16, 24 or 32 bytes. Any failure, such as a
 * bad key length or wrong padding on decrypt, is printed and turns into a null result instead of
 * an exception.
 */
package com.bytedance.sdk.dp.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static byte[] encrypt(byte[] data, String key) {
        byte[] encrypted = null;
        try {
            // key.getBytes() uses the platform default charset; the 16-character lowercase hex
            // keys built by CryptoUtils give 16 bytes, which selects AES-128.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES"); // 密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");       // 密码器（加密模式和填充方式）
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);                        // 初始化加密
            // Padding always adds 1 to 16 bytes, so 20 bytes of input become 32 bytes of
            // ciphertext.
            encrypted = cipher.doFinal(data);                                 // 执行加密
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static byte[] encryptString(String data, String key) {
        byte[] encrypted = null;

        try {
            encrypted = encrypt(data.getBytes("utf-8"), key);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return encrypted;
    }

    public static byte[] decrypt(byte[] data, String key) {
        byte[] result = null;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES"); // 密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");       // 密码器（解密模式和填充方式）
            cipher.init(Cipher.DECRYPT_MODE, keySpec);                 // 初始化解密
            result = cipher.doFinal(data);                             // 执行解密
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

}
