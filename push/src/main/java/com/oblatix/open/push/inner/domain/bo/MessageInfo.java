/*
 * Raw push message as received: ext is a comma-separated list that starts with the message type, t
 * is a long timestamp, and extras is a free-form map. Setters let JSON mapping fill it. In the
 * tests, processMessage receives this object before any typed message, with ext unchanged, such as
 * 99,tmsg1.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

import java.util.Map;

/**
 * 
 * 推送通道收到的原始消息
 *
 */
public class MessageInfo implements EzvizpushBaseObj {

    private static final long   serialVersionUID = 2536185430938151744L;
    private String              ext;                                     // 扩展字段，逗号分隔，首项为消息类型
    private long                t;                                       // 时间戳
    private Map<String, Object> extras;                                  // 自定义内容

    @Override
    public String toString() {
        return "MessageInfo [ext=" + ext + ", t=" + t + ", extras=" + extras + "]";
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
