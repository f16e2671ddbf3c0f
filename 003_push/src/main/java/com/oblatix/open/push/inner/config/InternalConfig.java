package com.oblatix.open.push.inner.config;

public class InternalConfig {

	private String		pushGettokenUrl;
	private String		pushGetuserUrl;
	private String		pushGetticketUrl;
	private String		pushLoginoutUrl;
	private String		pushRegisterUrl;

	private String		pushRegisterHost;
	private String		pushRegisterPort;

	private String		pushClientType;
	private String		pushClientVersion;

	private String		srcAlarmPic;
	private String		susAlarmPic;

    private String          openApiPrefix;
	private int				poolSize;		// 线程池大小

	@Override
	public String toString() {
		return "InternalConfig [pushGettokenUrl=" + pushGettokenUrl + ", pushGetuserUrl=" + pushGetuserUrl
				+ ", pushGetticketUrl=" + pushGetticketUrl + ", pushLoginoutUrl=" + pushLoginoutUrl
				+ ", pushRegisterUrl=" + pushRegisterUrl + ", pushRegisterHost=" + pushRegisterHost
				+ ", pushRegisterPort=" + pushRegisterPort + ", pushClientType=" + pushClientType
				+ ", pushClientVersion=" + pushClientVersion + "]";
	}


	public String getOpenApiPrefix() {
		return openApiPrefix;
	}

	public void setOpenApiPrefix(String openApiPrefix) {
		this.openApiPrefix = openApiPrefix;
	}

	public String getSrcAlarmPic() {
		return srcAlarmPic;
	}

	public void setSrcAlarmPic(String srcAlarmPic) {
		this.srcAlarmPic = srcAlarmPic;
	}

	public String getSusAlarmPic() {
		return susAlarmPic;
	}

	public void setSusAlarmPic(String susAlarmPic) {
		this.susAlarmPic = susAlarmPic;
	}

	public String getPushGettokenUrl() {
		return pushGettokenUrl;
	}

	public void setPushGettokenUrl(String pushGettokenUrl) {
		this.pushGettokenUrl = pushGettokenUrl;
	}

	public String getPushGetuserUrl() {
		return pushGetuserUrl;
	}

	public void setPushGetuserUrl(String pushGetuserUrl) {
		this.pushGetuserUrl = pushGetuserUrl;
	}

	public String getPushGetticketUrl() {
		return pushGetticketUrl;
	}

	public void setPushGetticketUrl(String pushGetticketUrl) {
		this.pushGetticketUrl = pushGetticketUrl;
	}
	
	
	public String getPushLoginoutUrl() {
		return pushLoginoutUrl;
	}

	
	public void setPushLoginoutUrl(String pushLoginoutUrl) {
		this.pushLoginoutUrl = pushLoginoutUrl;
	}
	
	
	public String getPushRegisterUrl() {
		return pushRegisterUrl;
	}
	
	public void setPushRegisterUrl(String pushRegisterUrl) {
		this.pushRegisterUrl = pushRegisterUrl;
	}
	
	

	public String getPushRegisterHost() {
		return pushRegisterHost;
	}

	
	public void setPushRegisterHost(String pushRegisterHost) {
		this.pushRegisterHost = pushRegisterHost;
	}

	
	public String getPushRegisterPort() {
		return pushRegisterPort;
	}

	
	public void setPushRegisterPort(String pushRegisterPort) {
		this.pushRegisterPort = pushRegisterPort;
	}

	
	public String getPushClientType() {
		return pushClientType;
	}

	
	public void setPushClientType(String pushClientType) {
		this.pushClientType = pushClientType;
	}

	
	public String getPushClientVersion() {
		return pushClientVersion;
	}

	
	public void setPushClientVersion(String pushClientVersion) {
		this.pushClientVersion = pushClientVersion;
	}

	
	public int getPoolSize() {
		return poolSize;
	}

	
	public void setPoolSize(String poolSize) {
		this.poolSize = Integer.parseInt(poolSize);
	}

	
}
