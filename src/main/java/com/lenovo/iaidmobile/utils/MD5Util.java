/*
 * Turns text into the lowercase hexadecimal form of its MD5 digest, with the text encoded as UTF-8
 * first.
 */
package com.lenovo.iaidmobile.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 文本的MD5，小写十六进制
     */
    public static String getMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints negative bytes unsigned, so 16
                // bytes always give 32 characters; byte -1 prints ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this checked case is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
