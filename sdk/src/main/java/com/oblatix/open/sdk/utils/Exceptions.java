/*
 * Factories for unchecked exceptions whose messages use {} placeholders, and the placeholder
 * formatter that ValidateResult also relies on.
 */
package com.oblatix.open.sdk.utils;

public final class Exceptions {

    private Exceptions() {
    }

    public static IllegalArgumentException illegalArgument(String message, Object... args) {
        return new IllegalArgumentException(format(message, args));
    }

    public static IllegalStateException illegalState(String message, Object... args) {
        return new IllegalStateException(format(message, args));
    }

    /**
     * Unchecked exceptions pass through unchanged; checked ones are wrapped in
     * IllegalStateException, keeping the cause and its message.
     */
    public static RuntimeException toRuntime(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new IllegalStateException(t.getMessage(), t);
    }

    /**
     * 依次用参数替换消息中的 {} 占位符
     */
    public static String format(String message, Object... args) {
        // A null message throws NullPointerException here.
        StringBuilder sb = new StringBuilder(message.length() + 32);
        int from = 0;
        // Each argument takes the next {}; surplus arguments are dropped and surplus slots stay
        // literal. For example, format("a{}b{}", 1) gives "a1b{}", and a null argument prints as
        // "null".
        for (Object arg : args) {
            int pos = message.indexOf("{}", from);
            if (pos < 0) {
                break;
            }
            sb.append(message, from, pos).append(arg);
            from = pos + 2;
        }
        return sb.append(message.substring(from)).toString();
    }
}
