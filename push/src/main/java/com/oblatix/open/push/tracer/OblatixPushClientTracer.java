package com.oblatix.open.push.tracer;

/**
 * Callbacks receive raw message text; each implementation decides formatting and how any params or
 * args are applied.
 */
public interface OblatixPushClientTracer {
	public void debug(String message, Object... params);

	/**
	 * Callback when a message is sent.
	 * 
	 * @param message
	 *            the message being sent
	 */
	public void onSend(String message);

	/**
	 * Callback when a message is received.
	 * 
	 * @param message
	 *            the message received
	 */
	public void onReceive(String message);

	/**
	 * Callback for a general message that should be traced.
	 * 
	 * @param message
	 *            the message to trace
	 * @param args
	 *            arguments used for the message
	 */
	public void info(String message, Object... args);
}
