/*
 * Response object that carries a client id and an mqtts value, with a completeness test and a
 * bracketed text form of both fields.
 */
package com.oblatix.open.push.inner.http.response;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

public class ClientInfo implements EzvizpushBaseObj {
	private static final long serialVersionUID = -4797110173295937393L;
	
	private String clientId;
	private String mqtts;
	
	/**
	 * Returns true only when both fields are non-null; an empty string still passes, since only
	 * null is tested.
	 */
	public boolean check() {
		return (clientId != null && mqtts != null);
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getMqtts() {
		return mqtts;
	}

	public void setMqtts(String mqtts) {
		this.mqtts = mqtts;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[clientId: ").append(clientId);
		sb.append(", mqtts: ").append(mqtts);
		sb.append("]");
		return sb.toString();
	}
}
