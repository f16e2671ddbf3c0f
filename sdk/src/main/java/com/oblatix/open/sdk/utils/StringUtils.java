/*
 * String helpers: empty and blank tests, hex conversion in both directions, and an MD5 digest
 * rendered as standard Base64.
 */
package com.oblatix.open.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, whitespace-only text counts as blank.
        return s == null || s.trim().isEmpty();
    }

    /**
     * 十六进制字符串转为字节数组，如32位的AppKey转为16个字节
     */
    public static byte[] toByteArray(String hex) {
        // Each byte needs two hex digits, so an odd length cannot be split.
        if (hex.length() % 2 != 0) {
            throw Exceptions.illegalArgument("Invalid hex string:{}", hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Non-hex digits make parseInt throw NumberFormatException; "ff" parses to 255, and
            // the cast stores it as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节数组转为十六进制字符串，字节之间以分隔符连接，分隔符为 '\0' 时不分隔
     */
    public static String join(byte[] bytes, char separator) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != 0) {
                sb.append(separator);
            }
            // The mask after the shift drops sign extension, so byte -1 yields "ff" rather than an
            // index out of range.
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String getMD5InBase64(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The 16-byte digest becomes 24 Base64 characters, the last two being '=' padding.
            return JefBase64.encode(md5, md5.length, JefBase64.STANDARD);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
