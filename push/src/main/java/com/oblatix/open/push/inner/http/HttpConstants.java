/*
 * Shared constants for HTTP requests: charset, methods, protocol names, a form-encoded content
 * type, timeout message texts and timeouts.
 */
package com.oblatix.open.push.inner.http;

public interface HttpConstants {

	public static final String	DEFAULT_CHARSET				= "UTF-8";

	public static final String	METHOD_POST					= "POST";
	public static final String	METHOD_GET					= "GET";

	public static final String	HTTPS_PROTOCOL				= "https";
	public static final String	TLS_PROTOCOL				= "TLS";

	public static final String	contentType					= "application/x-www-form-urlencoded;charset=UTF-8";

    public static final String KEYWORDS_CONNECT_TIMED_OUT     = "connect timed out";

    public static final String KEYWORDS_READ_TIMED_OUT = "Read timed out";
    /**
     * 10 * 1000 = 10000, ten seconds if read as milliseconds, the same as READ_TIMEOUT.
     */
    public static final int CONNECTION_TIMEOUT     = 10 * 1000;

    public static final int     READ_TIMEOUT    = 10 * 1000;

}
