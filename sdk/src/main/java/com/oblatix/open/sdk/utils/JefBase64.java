/*
 * Base64 on top of java.util.Base64, with an optional alphabet in which three standard characters
 * are swapped after encoding and swapped back before decoding.
 */
package com.oblatix.open.sdk.utils;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64编解码，支持标准字母表及将 '+' '/' '=' 替换为 '*' '-' '_' 的URL安全字母表
 */
public final class JefBase64 {

    /**
     * 标准Base64
     */
    public static final char[] STANDARD = {'+', '/', '='};

    /**
     * '+' -> '*', '/' -> '-', '=' -> '_'
     */
    public static final char[] TENCENT_URL_ESCAPE = {'*', '-', '_'};

    private JefBase64() {
    }

    public static String encode(byte[] data, int len, char[] mode) {
        // Only the first len bytes are encoded; a len beyond the array length pads with zero
        // bytes.
        String s = Base64.getEncoder().encodeToString(Arrays.copyOf(data, len));
        // Compared by reference, so only the STANDARD constant itself skips the replacements; any
        // other array is applied as a substitution table.
        if (mode == STANDARD) {
            return s;
        }
        return s.replace('+', mode[0]).replace('/', mode[1]).replace('=', mode[2]);
    }

    public static byte[] decodeFast(String s, char[] mode) {
        if (mode != STANDARD) {
            s = s.replace(mode[0], '+').replace(mode[1], '/').replace(mode[2], '=');
        }
        return Base64.getDecoder().decode(s);
    }

    /**
     * 只解码从offset开始的首个字节
     */
    public static byte decodeFirstByte(String s, int offset, char[] mode) {
        // Four characters form one full Base64 group of three bytes, of which only the first is
        // kept; offset+4 must not pass the string's end.
        return decodeFast(s.substring(offset, offset + 4), mode)[0];
    }
}
