package com.oblatix.open.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * channelType, status and crypt are int codes listed in their field comments. relationId is unique
 * only on its device, so it cannot by itself tell alarms from different devices apart.
 */
@Data
public class AlarmMessage implements Serializable {
    private static final long serialVersionUID = 3987454500187512722L;
    /**
     * 设备序列号
     */
    private String devSerial;
    /**
     * 通道号
     */
    private int channel;
    /**
     * 通道类型 0 监控点 ,1 IO 通道,2 接入设备
     */
    private int channelType;
    /**
     * 告警类型
     */
    private String alarmType;
    /**
     * 告警 ID
     */
    private String alarmId;
    /**
     * 校验码字段
     */
    private String checksum;
    /**
     * 通道名称
     */
    private String channelName;
    /**
     * 设备上该告警的唯一 ID(不一定全局唯一)
     */
    private String relationId;
    /**
     * 0 开始 1 结束（一般 只有声音报警才推结束） 2 开始并且 结束
     */
    private int status;
    /**
     * 告警地址
     */
    private String location;
    /**
     * 告警描述
     */
    private String describe;
    /**
     * 告警时间
     */
    private String alarmTime;
    /**
     * 自定义类型
     */
    private String customType;
    /**
     * 自定义信息
     */
    private String customInfo;
    /**
     * 是否加密（0-不加密，1-加密）
     */
    private int crypt;
    /**
     * 请求时间
     */
    private long requestTime;
    /**
     * 告警图片列表
     */
    private List<PicInfo> pictureList;

}
