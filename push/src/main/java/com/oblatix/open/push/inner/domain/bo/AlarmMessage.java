package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

/**
 * 
 * 告警消息
 *
 */
public class AlarmMessage implements EzvizpushBaseObj {

    /**
     * 序列化的唯一版本标识
     */
    private static final long   serialVersionUID = -5206870202912404473L;
    /**
     * All fields are kept as plain strings as received; nothing here parses or checks them.
     */
    private String              msgType;                                 // 消息类型
    /**
     * Kept as text, so no time format is imposed or checked here.
     */
    private String              time;                                    // 时间
    private String              sn;                                      // 设备序列号
    private String              cn;                                      // 通道号
    /**
     * Not taken by the parameterized constructor; null unless setDsn is called.
     */
    private String              dsn;                                     // 通联设备序列号
    /**
     * Not taken by the parameterized constructor; null unless setDcn is called.
     */
    private String              dcn;                                     // 通联通道号
    private String              alarmType;                               // 平台定义的告警类型
    private String              picUrl;                                  // 图片url
    private String              videoUrl;                                // 视频url 
    private String              definedContent;                          // 用户自定义内容
    private String              definedType;                             // 用户自定义内容类型
    /**
     * Bean-style tools read property "encripted" from isEncripted()/setEncripted, not
     * "isEncripted".
     */
    private boolean             isEncripted;                             // 是否为加密消息

    /**
     * Leaves every string null and isEncripted false.
     */
    public AlarmMessage() {
    }

    @Override
    public String toString() {
        return "AlarmMessage [msgType=" + msgType + ", time=" + time + ", sn=" + sn + ", cn=" + cn + ", alarmType="
               + alarmType + ", picUrl=" + picUrl + ", videoUrl=" + videoUrl + ", definedContent=" + definedContent
               + ", definedType=" + definedType + ", isEncripted=" + isEncripted + ", dsn=" + dsn + ", dcn=" + dcn
               + "]";
    }

    /**
     * 带参构造函数
     * 
     * @param msgType 消息类型
     * @param time 告警生成时间
     * @param sn 设备序列号
     * @param cn 通道号
     * @param alarmType 平台定义的告警类型
     * @param picUrl 截图url
     * @param videoUrl 视频url 
     * @param definedContent 用户自定义内容
     * @param definedType 用户自定义内容类型
     * @param isEncripted 是否为加密消息
     */
    public AlarmMessage(String msgType, String time, String sn, String cn, String alarmType, String picUrl,
                        String videoUrl, String definedContent, String definedType, boolean isEncripted) {
        super();
        // dsn and dcn are not parameters here and stay null.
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

    /**
     * Returns null unless setDsn was called.
     */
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

    /**
     * @return 消息类型
     */
    public String getMsgType() {
        return msgType;
    }

    /**
     * @param msgType 消息类型
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * @return 告警发生时间
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time 告警发生时间
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return 推送告警消息的设备序列号。
     */
    public String getSn() {
        return sn;
    }

    /**
     * @param sn 设备序列号。
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * @return 通道号
     */
    public String getCn() {
        return cn;
    }

    /**
     * @param cn 通道号
     */
    public void setCn(String cn) {
        this.cn = cn;
    }

    /**
     * @return 告警类型
     */
    public String getAlarmType() {
        return alarmType;
    }

    /**
     * @param alarmType 告警类型
     */
    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * @return 告警图片
     */
    public String getPicUrl() {
        return picUrl;
    }

    /**
     * @param picUrl 告警图片
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * @return 告警视频
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * @param videoUrl 告警视频
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * @return 自定义消息内容
     */
    public String getDefinedContent() {
        return definedContent;
    }

    /**
     * @param definedContent 自定义消息内容
     */
    public void setDefinedContent(String definedContent) {
        this.definedContent = definedContent;
    }

    /**
     * @return 自定义消息类型
     */
    public String getDefinedType() {
        return definedType;
    }

    /**
     * @param definedType 自定义消息类型
     */
    public void setDefinedType(String definedType) {
        this.definedType = definedType;
    }

    /**
     * @return 消息是否为加密消息
     */
    public boolean isEncripted() {
        // Defaults to false when the no-argument constructor is used.
        return isEncripted;
    }

    /**
     * @param isEncripted 消息是否为加密消息
     */
    public void setEncripted(boolean isEncripted) {
        this.isEncripted = isEncripted;
    }

}
