/*
 * Token kinds, each with a one-byte code, which binary codecs write first, and a flag saying
 * whether toSignString appends that code to the signed text.
 */
package com.oblatix.open.sdk.auth.token;

public enum TokenType {

    RTC_v1((byte) 0x01, false) {


    },
    Stream((byte) 0x02, true) {
    },
    NonDeviceGeneral((byte) 0x03, true) {
    },
    DeviceGeneral((byte) 0x04, true) {
    },

    VcGeneralResource((byte) 0xA0, true) {
    }
    ;

    public final byte code;
    public final boolean appendToSig;

    TokenType(byte code, boolean sig) {
        this.code = code;
        this.appendToSig = sig;
    }


    /**
     * Linear search over all values; the error shows the signed byte, so 0xA0 appears as -96.
     */
    public static TokenType getByCode(byte b) {
        for (TokenType value : values()) {
            if (value.code == b) {
                return value;
            }
        }

        throw new IllegalArgumentException(b + " is not a valid TokenType.");
    }
}
