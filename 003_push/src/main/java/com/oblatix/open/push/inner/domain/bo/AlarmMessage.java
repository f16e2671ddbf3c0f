package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

public class AlarmMessage implements EzvizpushBaseObj {

	private static final long	serialVersionUID	= -5206870202912404473L;

	private String				msgType;			// 消息类型
	private String				time;				// 告警时间
	private String				sn;					// 设备序列号
	private String				cn;					// 设备通道号
	private String				alarmType;			// 告警类型
	private String				picUrl;				// 告警图片链接
	private String				videoUrl;			// 告警录像链接
	private String				definedContent;		// 自定义内容
	private String				definedType;		// 自定义类型
	private boolean				isEncripted;		// 是否是加密推送
	private String				dsn;
	private String				dcn;

	public AlarmMessage() {
		super();
	}

	public AlarmMessage(String msgType, String time, String sn, String cn, String alarmType, String picUrl, String videoUrl, String definedContent, String definedType, boolean isEncripted) {
		super();
		this.msgType = msgType;
		this.time = time;
		this.sn = sn;
		this.cn = cn;
		this.alarmType = alarmType;
		this.picUrl = picUrl;
		this.videoUrl = videoUrl;
		this.definedContent = definedContent;
		this.definedType = definedType;
		this.isEncripted = isEncripted;
	}

	@Override
	public String toString() {
		return "AlarmMessage [msgType=" + msgType + ", time=" + time + ", sn=" + sn + ", cn=" + cn + ", alarmType=" + alarmType + ", picUrl=" + picUrl + ", videoUrl=" + videoUrl
				+ ", definedContent=" + definedContent + ", definedType=" + definedType + ", isEncripted=" + isEncripted + ", dsn=" + dsn + ", dcn=" + dcn + "]";
	}

	
	public String getDsn() {
		return dsn;
	}

	
	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	
	public String getDcn() {
		return dcn;
	}

	
	public void setDcn(String dcn) {
		this.dcn = dcn;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getCn() {
		return cn;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getDefinedContent() {
		return definedContent;
	}

	public void setDefinedContent(String definedContent) {
		this.definedContent = definedContent;
	}

	public String getDefinedType() {
		return definedType;
	}

	public void setDefinedType(String definedType) {
		this.definedType = definedType;
	}

	public boolean isEncripted() {
		return isEncripted;
	}

	public void setEncripted(boolean isEncripted) {
		this.isEncripted = isEncripted;
	}

}
