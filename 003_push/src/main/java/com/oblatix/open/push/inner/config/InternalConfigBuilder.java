package com.oblatix.open.push.inner.config;

public final class InternalConfigBuilder {

	private InternalConfigBuilder() {

	}

	private static class InternalConfigHolder {

		private static InternalConfig	internalConfig	= new InternalConfig();

		static {
			internalConfig.setPushClientType(System.getProperty("sdk.client.type", "6"));
			internalConfig.setPushClientVersion(System.getProperty("sdk.client.version", "1.2.1"));
			internalConfig.setPoolSize(System.getProperty("sdk.sendthread.poolsize", String.valueOf(1)));
			internalConfig.setPushGettokenUrl(String.format("https://%s:%s/api/lapp/token/get", System.getProperty("zone.open.domain", "open.vendor.example"), System.getProperty("zone.open.port", "443")));
            internalConfig.setOpenApiPrefix(String.format("https://%s:%s/api/alarm/sus/download", System.getProperty("zone.open.domain", "open.vendor.example"), System.getProperty("zone.open.port", "443")));
			
			internalConfig.setPushRegisterUrl(String.format("https://%s:%s/v1/getClientId", System.getProperty("zone.push.domain", "push.vendor.example"), System.getProperty("zone.push.port", "443")));
			internalConfig.setPushGetticketUrl(String.format("https://%s:%s/api/push/start", System.getProperty("zone.push.domain", "push.vendor.example"), System.getProperty("zone.push.port", "443")));
			internalConfig.setPushGetuserUrl(String.format("https://%s:%s/api/lapp/user/get", System.getProperty("zone.open.domain", "open.vendor.example"), System.getProperty("zone.open.port", "443")));
			internalConfig.setPushLoginoutUrl(String.format("https://%s:%s/api/push/stop", System.getProperty("zone.push.domain", "push.vendor.example"), System.getProperty("zone.push.port", "443")));
			internalConfig.setPushRegisterHost(System.getProperty("zone.push.domain", "push.vendor.example"));
			internalConfig.setPushRegisterPort(System.getProperty("zone.push.port", "443"));
			internalConfig.setSrcAlarmPic(String.format("%s/p/", System.getProperty("url.alarmpic.src", "https://pic.vendor.example:8009")));
			internalConfig.setSusAlarmPic(String.format("%s/c/", System.getProperty("url.alarmpic.sus", "https://img.vendor.example")));
		}

	}

	public static InternalConfig getInternalConfig() {
		return InternalConfigHolder.internalConfig;
	}

}
