/*
 * Supplies request-signing and token helpers built on MD5 and SHA-1 digests rendered as uppercase
 * hex, plus a string-level AES wrapper. For AES, hashWithSalt derives a key from a salt (the
 * static salt field when none is passed) and a caller string, then hands it to AesUtils, and the
 * ciphertext travels as Base64. The short names sign, hash, digest, encrypt, decrypt, createNonce
 * and getNonce only forward to the longer-named methods. Most helpers swallow exceptions and
 * return an empty string, null or a fallback value instead of throwing.
 */
package com.bytedance.sdk.dp.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.feature.FeatureSwitch;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class CryptoUtils {

    /**
     * Fallback salt for hashWithSalt when the caller passes none; volatile so a value set on one
     * thread is seen by hashing on another.
     */
    public static volatile String salt = "";
    /**
     * Shared generator seeded from the nano clock; here it only picks the randomToken length.
     */
    private static Random random = new Random(System.nanoTime());

    public static void setSalt(String salt) {
        CryptoUtils.salt = salt;
    }

    /**
     * The "Salt" request header: a fresh random token.
     */
    public static String getSalt() {
        // Does not read the salt field: each call yields a new token from randomToken, or an empty
        // string when the feature switch reports disabled.
        return randomToken();
    }

    public static String createNonce() {
        return shortUuid();
    }

    public static String getNonce() {
        return shortUuid();
    }

    public static String sign(String[] args) {
        return signParams(args);
    }

    public static String encrypt(String data, String key) {
        return encryptAesDefault(data, key);
    }

    public static String decrypt(String data, String key) {
        return decryptAesDefault(data, key);
    }

    public static String hash(String s) {
        return hashWithDefaultSalt(s);
    }

    public static String digest(String s) {
        return hashWithDefaultSalt(s);
    }

    public static String randomToken() {
        if (!FeatureSwitch.INSTANCE.isEnabled()) {
            return "";
        }

        // nextInt(7) yields 0 to 6, so the token is 6 to 12 characters; an MD5 hex string has 32
        // characters, so the substring branch is the one normally taken.
        int length = random.nextInt(7) + 6;
        // If hashing throws, this decimal length (for example "9") is what gets returned.
        String result = "" + length;

        try {
            String md5 = md5HexOfString(UUID.randomUUID().toString());
            if (md5.length() <= length) {
                result = md5;
            } else {
                result = md5.substring(0, length);
            }
        } catch (Throwable throwable) {
            // ignore
        }

        return result;
    }

    public static String randomTokenOfLength(int length) {
        String result = "" + length;
        try {
            String md5 = md5HexOfString(UUID.randomUUID().toString());
            if (md5.length() <= length) {
                // Lengths beyond the 32 hex characters are padded with random alphanumerics:
                // length 40 gives the 32-character MD5 plus 8 random characters.
                result = md5 + randomAlphanumeric(length - md5.length());
            } else {
                result = md5.substring(0, length);
            }
        } catch (Throwable throwable) {
            // ignore
        }

        return result;
    }

    public static String shortUuid() {
        String result;
        try {
            String uuid = UUID.randomUUID().toString();
            // A UUID string has 36 characters, so this takes characters 1 to 3 and the last 4,
            // giving a 7-character nonce.
            result = uuid.substring(1, 4) + uuid.substring(uuid.length() - 4);
        } catch (Throwable throwable) {
            result = String.valueOf(System.currentTimeMillis());
        }
        return result;
    }

    public static String signParams(String... args) {
        if (args == null || args.length <= 0) {
            return "";
        }

        String token = "";
        try {
            List<String> list = new ArrayList<>();
            // Nulls are dropped and the rest sorted, so the signature ignores argument order and
            // nulls: {"b","a"} and {"a",null,"b"} both hash "ab".
            for (String arg : args) {
                if (arg != null) {
                    list.add(arg);
                }
            }

            Collections.sort(list);
            StringBuilder sb = new StringBuilder();
            for (String item : list) {
                sb.append(item);
            }

            // If every argument was null, the concatenation is empty, sha1 returns null and toHex
            // turns that into an empty token; otherwise the result is 40 uppercase hex characters.
            byte[] data = sha1(sb.toString().getBytes());
            token = toHex(data);
        } catch (Throwable throwable) {
            // ignore
        }
        return token;
    }

    public static byte[] sha1(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }

        return digest(data, "SHA1");
    }

    public static String md5HexOfString(String srcData) {
        if (srcData == null || srcData.length() <= 0) {
            return "";
        }

        return md5HexOfBytes(srcData.getBytes());
    }

    public static String md5HexOfBytes(byte[] srcData) {
        if (srcData == null || srcData.length <= 0) {
            return "";
        }

        String ret = "";
        try {
            byte[] dstData = md5(srcData);
            ret = toHex(dstData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static byte[] md5(byte[] srcData) {
        return digest(srcData, "MD5");
    }

    private static byte[] digest(byte[] srcData, String method) {
        if (srcData == null || srcData.length <= 0) {
            return null;
        }

        byte[] dstData = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(method);
            messageDigest.update(srcData);
            dstData = messageDigest.digest();
        } catch (Throwable ignored) {
        }

        return dstData;
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }

        final int length = data.length;
        if (length <= 0) {
            return "";
        }

        char[] dest = new char[length * 2];

        int j = 0;
        for (int i = 0; i < length; ++i) {
            // Masking after the shift handles negative bytes: 0xAB is -85, -85 >> 4 is -6, and -6
            // & 0x0F is 10, giving 'A'; the low nibble gives 'B'.
            dest[j++] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
            dest[j++] = HEX_DIGITS[data[i] & 0x0F];
        }

        return new String(dest);
    }

    /**
     * digits array for convert byte to hex (%X is uppercase)
     */
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 默认使用 {@link #salt} 的 16 位加盐哈希
     */
    public static String hashWithDefaultSalt(String s) {
        return hashWithSalt(null, s);
    }

    /**
     * 使用指定盐的 16 位加盐哈希
     */
    public static String hashWithSalt(String salt, String s) {
        String key = salt;
        // TextUtils.isEmpty treats both null and "" as missing, so an empty salt argument also
        // falls back to the static salt.
        if (TextUtils.isEmpty(key)) {
            key = CryptoUtils.salt;
        }
        String string = String.format(Locale.getDefault(), "%s%s", key, s);
        // The 32-character MD5 hex is lowercased and cut to its first 16 characters, which
        // AesUtils then uses as a 16-byte AES key.
        return md5HexOfString(string).toLowerCase().substring(0, 16);
    }

    /**
     * 使用默认的盐的 16 位加盐哈希做为 AES 密钥加密
     */
    public static String encryptAesDefault(String data, String s) {
        return encryptAes(null, data, s);
    }

    /**
     * 使用指定盐的 16 位加盐哈希做为 AES 密钥加密
     */
    public static String encryptAes(String salt, String data, String s) {
        String aesKey = hashWithSalt(salt, s);
        byte[] bytes = AesUtils.encryptString(data, aesKey);
        // Base64.DEFAULT inserts line breaks into long output; decryptAes decodes with the same
        // flag.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * 使用默认的盐的 16 位加盐哈希做为 AES 密钥解密
     */
    public static String decryptAesDefault(String data, String s) {
        return decryptAes(null, data, s);
    }

    /**
     * 使用指定盐的 16 位加盐哈希做为 AES 密钥解密
     */
    public static String decryptAes(String salt, String data, String s) {
        String result = "";
        String aesKey = hashWithSalt(salt, s);
        // When decryption fails (wrong key, bad padding), AesUtils returns null, so this method
        // returns an empty string rather than throwing.
        byte[] bytes = AesUtils.decrypt(Base64.decode(data, Base64.DEFAULT), aesKey);
        if (bytes != null) {
            result = new String(bytes);
        }

        return result;
    }

    public static String randomAlphanumeric(int count) {
        String CHAR_LIST = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
        Random rdm = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(CHAR_LIST.charAt(rdm.nextInt(CHAR_LIST.length())));
        }

        return sb.toString();
    }
}
