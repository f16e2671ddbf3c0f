/*
 * Mutable holder for the push client's resolved endpoints, client identity values and send-thread
 * pool size. Every field starts null or zero and is set only through its setter;
 * InternalConfigBuilder fills all of them once from system properties, so readers get fully
 * formatted URLs rather than templates. The pool size is the one value converted on the way in:
 * its setter takes text and stores an int.
 */
package com.oblatix.open.push.inner.config;

/**
 * 配置信息
 */
public class InternalConfig {
    /**
     * Holds a complete URL already formatted with host and port, not a template; the same holds
     * for the other Url fields below.
     */
    private String pushGettokenUrl;                  //token获取地址
    private String pushGetuserUrl;                   //用户信息获取地址
    private String pushGetticketUrl;                 //开启推送
    private String pushLoginoutUrl;                  //关闭推送
    private String pushRegisterUrl;                  //设备注册
    /**
     * Kept as bare strings, separately from the host and port already embedded in pushRegisterUrl.
     */
    private String pushRegisterHost;                 //设备注册域名
    private String pushRegisterPort;                 //设备注册端口
    private String pushClientType;                   //client类型
    private String pushClientVersion;                //client版本
    /**
     * Both picture fields hold a base address with a path segment already appended by the builder,
     * e.g. "<base>/p/" here and "<base>/c/" for susAlarmPic.
     */
    private String srcAlarmPic;                      //文件原始地址
    private String susAlarmPic;                      //经过处理的图片地址
    /**
     * The builder stores the fully formatted alarm change URL here, not a bare prefix.
     */
    private String openApiPrefix;                     //openapi前缀，用于拼接将截图url
    /**
     * Zero until setPoolSize is called.
     */
    private int poolSize;                   //异步发送线程池大小
    
    @Override
    public String toString() {
        return "InternalConfig [pushGettokenUrl=" + pushGettokenUrl + ", pushGetuserUrl=" + pushGetuserUrl
                + ", pushGetticketUrl=" + pushGetticketUrl + ", pushLoginoutUrl=" + pushLoginoutUrl + ", pushRegisterUrl="
                + pushRegisterUrl + ", pushRegisterHost=" + pushRegisterHost + ", pushRegisterPort=" + pushRegisterPort
                + ", pushClientType=" + pushClientType + ", pushClientVersion=" + pushClientVersion + "]";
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
    /**
     * @return 异步线程池大小
     */
    public int getPoolSize() {
        return poolSize;
    }
    /**
     * @param poolSize 异步线程池大小
     */
    public void setPoolSize(String poolSize) {
        // Parsed with Integer.parseInt, so null, blank or non-numeric input such as "4x" throws
        // NumberFormatException and the old value is kept; "8" stores 8.
        this.poolSize = Integer.parseInt(poolSize);
    }
}
