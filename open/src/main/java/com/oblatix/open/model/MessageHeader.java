/*
 * Header carried by every platform message: the device serial, an int channel number, a type
 * string such as ys.open.face that selects which callback receives the message, and the message
 * id.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息头
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageHeader implements Serializable {
    private static final long serialVersionUID = 4235521094311716325L;
    /**
     * 设备序列号
     */
    private String deviceId;
    /**
     * 通道号
     */
    private int channelNo;
    /**
     * 消息类型
     */
    private String type;
    /**
     * 消息ID
     */
    private String messageId;
}
