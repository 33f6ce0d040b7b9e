/*
 * Builds the lowercase hex MD5 of phone followed by password, UTF-8 encoded; the result is always
 * 32 characters. Every Java platform must provide MD5, so the missing-algorithm case is rethrown
 * unchecked.
 */
package com.fenromex.april.myapplication.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * 用手机号和密码生成MD5（小写十六进制）
     */
    public static String getMD5String(String phone, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((phone + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits, so byte 0x0a gives 0a, and a negative byte such as -1
                // prints as ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
