/*
 * Device event taken from a push message, with every field kept as a string, the channel included.
 * In the push tests, an ext of type 3 that lists a time, serial D1, channel 1 and event online
 * arrives as a DeviceMessage whose sn is D1 and whose eventType is online. The constructor fixes
 * every value, and only getters follow.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

/**
 * 
 * 设备消息
 *
 */
public class DeviceMessage implements EzvizpushBaseObj {

    private static final long serialVersionUID = -3036440211541838816L;
    private String            msgType;                                 // 消息类型
    private String            time;                                    // 时间
    private String            sn;                                      // 设备序列号
    private String            cn;                                      // 通道号
    private String            eventType;                               // 设备消息类型

    public DeviceMessage(String msgType, String time, String sn, String cn, String eventType) {
        this.msgType = msgType;
        this.time = time;
        this.sn = sn;
        this.cn = cn;
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "DeviceMessage [msgType=" + msgType + ", time=" + time + ", sn=" + sn + ", cn=" + cn + ", eventType="
               + eventType + "]";
    }

    public String getMsgType() {
        return msgType;
    }

    public String getTime() {
        return time;
    }

    public String getSn() {
        return sn;
    }

    public String getCn() {
        return cn;
    }

    public String getEventType() {
        return eventType;
    }
}
