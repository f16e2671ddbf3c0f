package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

import java.util.Map;

public class TransparentMessage implements EzvizpushBaseObj {

	private static final long	serialVersionUID	= -7087035102111862659L;
	private String				msgType;			// 消息类型
	private long				t;					// 时间戳
	private String				ext;
	private String				tMsgId;

	private Map<String, Object>	extras;				// 自定义内容

	public TransparentMessage() {
		super();
	}

	public TransparentMessage(String msgType, String tMsgId) {
		super();
		this.msgType = msgType;
		this.tMsgId = tMsgId;
	}

	public TransparentMessage(String msgType, String tMsgId, long t, String ext, Map<String, Object> extras) {
		this(msgType, tMsgId);
		this.t = t;
		this.ext = ext;
		this.extras = extras;
	}

	@Override
	public String toString() {
		return "TransparentMessage [msgType=" + msgType + ", t=" + t + ", ext=" + ext + ", tMsgId=" + tMsgId + ", extras=" + extras + "]";
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String gettMsgId() {
		return tMsgId;
	}

	public void settMsgId(String tMsgId) {
		this.tMsgId = tMsgId;
	}

	public long getT() {
		return t;
	}

	public void setT(long t) {
		this.t = t;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public Map<String, Object> getExtras() {
		return extras;
	}

	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

}
