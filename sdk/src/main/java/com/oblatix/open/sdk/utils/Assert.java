/*
 * Static argument guards that throw IllegalArgumentException; hasLength rejects null and "" but
 * accepts whitespace-only text.
 */
package com.oblatix.open.sdk.utils;

public final class Assert {

    private Assert() {
    }

    public static void hasLength(String text, String message) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("The object must not be null.");
        }
    }

    public static void isNotEmpty(String text) {
        hasLength(text, "The string must not be empty.");
    }
}
