/*
 * Device serial, channel number, detection time and message ID; Lombok adds accessors, equality
 * and both constructors, whose parameters follow this declared field order.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 共同属性
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BasicMessageInfo implements Serializable {
    private static final long serialVersionUID = -7303974985980645473L;
    /**
     * 设备序列号
     */
    private String deviceSerial;
    /**
     * 通道号
     */
    private int channelNo;
    /**
     * 检测时间
     */
    private String detectTime;
    /**
     * 消息ID，唯一标识一个消息
     */
    private String messageId;
}
