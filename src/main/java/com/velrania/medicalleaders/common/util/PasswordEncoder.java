/*
 * Turns a password into the MD5 digest of its UTF-8 bytes, written as lowercase hex, which is
 * always 32 characters long.
 */
package com.velrania.medicalleaders.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密工具类
 */
public class PasswordEncoder {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5加密
     *
     * @param plain 明文密码
     * @return 32位小写十六进制的MD5值
     */
    public static String encode(String plain) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null plain throws NullPointerException here, and it is not caught.
            byte[] bytes = digest.digest(plain.getBytes("UTF-8"));
            char[] hex = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Each byte gives two characters, high nibble first, so 0x3A gives '3' then 'a'.
                // The mask removes sign extension: -1 shifts to -1, and & 0x0f leaves 15, which is
                // 'f'.
                hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are always available on Android.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
