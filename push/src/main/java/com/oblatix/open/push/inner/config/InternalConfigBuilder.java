/*
 * Builds one shared InternalConfig lazily and hands the same instance to every caller. The nested
 * holder class is initialized by the JVM on the first call to getInternalConfig, and its static
 * block reads system properties with built-in defaults, then formats the Constants templates into
 * complete URLs. Open-API URLs use the zone.open host and port, while push URLs use the zone.push
 * pair. Properties must therefore be set before that first call; later changes to them are not
 * seen.
 */
package com.oblatix.open.push.inner.config;

/**
 *
 * 配置信息的获取
 */
public final class InternalConfigBuilder {

    /**
     * No instances; the class only exposes the static accessor.
     */
    private InternalConfigBuilder() {
    }

    /**
     * 通过内部类来初始化单例对象，避免创建不必要的对象，同时代码也能保持简洁
     *
     */
    private static class InternalConfigHolder {
        /**
         * Created and filled during class initialization, which the JVM runs once and
         * thread-safely, so getInternalConfig hands out the object only after the static block has
         * finished.
         */
        private static InternalConfig internalConfig = new InternalConfig();

        static {
            internalConfig.setPushClientType(System.getProperty("sdk.client.type", "6"));
            internalConfig.setPushClientVersion(System.getProperty("sdk.client.version", "1.1"));
            // The default is passed as text because setPoolSize parses a String; a property value
            // like "abc" throws there, and the holder's initialization fails with
            // ExceptionInInitializerError.
            internalConfig.setPoolSize(System.getProperty("sdk.sendthread.poolsize", String.valueOf(1)));
            internalConfig.setPushGettokenUrl(String.format(Constants.GET_TOKEN_URL,
                                                            System.getProperty("zone.open.domain", "open.ys7.com"),
                                                            System.getProperty("zone.open.port", "443")));
            internalConfig.setOpenApiPrefix(String.format(Constants.ALARM_CHANGE_URL,
                                                          System.getProperty("zone.open.domain", "open.ys7.com"),
                                                          System.getProperty("zone.open.port", "443")));
            internalConfig.setPushRegisterUrl(String.format(Constants.PUSH_REGIST_URL,
                                                            System.getProperty("zone.push.domain", "push.ys7.com"),
                                                            System.getProperty("zone.push.port", "443")));
            internalConfig.setPushGetticketUrl(String.format(Constants.START_PUSH_URL,
                                                             System.getProperty("zone.push.domain", "push.ys7.com"),
                                                             System.getProperty("zone.push.port", "443")));
            internalConfig.setPushGetuserUrl(String.format(Constants.GET_USER_URL,
                                                           System.getProperty("zone.open.domain", "open.ys7.com"),
                                                           System.getProperty("zone.open.port", "443")));
            internalConfig.setPushLoginoutUrl(String.format(Constants.STOP_PUSH_URL,
                                                            System.getProperty("zone.push.domain", "push.ys7.com"),
                                                            System.getProperty("zone.push.port", "443")));
            internalConfig.setPushRegisterHost(System.getProperty("zone.push.domain", "push.ys7.com"));
            internalConfig.setPushRegisterPort(System.getProperty("zone.push.port", "443"));
            internalConfig.setSrcAlarmPic(String.format(Constants.SRC_ALARMURL_PREFIX,
                                                        System.getProperty("url.alarmpic.src", "https://whpic.ys7.com:8009")));
            internalConfig.setSusAlarmPic(String.format(Constants.SUS_ALARMURL_PREFIX,
                                                        System.getProperty("url.alarmpic.sus", "https://i.ys7.com")));
        }
    }

    /**
     * Each call returns the same mutable object, so a setter called by one caller changes what all
     * others read.
     */
    public static InternalConfig getInternalConfig() {
        return InternalConfigHolder.internalConfig;
    }
}
