/*
 * Holds the "tk." token prefix, the same value as TokenBase.TOKEN_PREFIX.
 */
package com.oblatix.open.sdk.auth.token;

public class Constants {

    public final static String TOKEN_PREFIX="tk.";




}
