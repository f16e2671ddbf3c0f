package com.oblatix.open.push.tracer;

public class DefaultOblatixTracer implements OblatixPushClientTracer {

	@Override
	public void debug(String message, Object... params) {
	}

	@Override
	public void onSend(String message) {
	}

	@Override
	public void onReceive(String message) {
	}

	@Override
	public void info(String message, Object... params) {
	}

}
