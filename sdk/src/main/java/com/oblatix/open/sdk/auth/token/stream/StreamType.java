/*
 * Stream actions; tokens store each constant's ordinal, so order matters.
 */
package com.oblatix.open.sdk.auth.token.stream;

public enum StreamType {
    PREVIEW, PLAYBACK, TALK
}
