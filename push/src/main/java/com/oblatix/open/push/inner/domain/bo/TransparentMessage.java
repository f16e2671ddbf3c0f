/*
 * Serializable value object for a pass-through push message: a type, an id, a long t, an ext
 * string and a free-form extras map. The two-argument constructor sets only type and id, and the
 * five-argument one chains to it before setting the rest. Every field also has a getter and
 * setter, so the object can be filled after construction.
 */
package com.oblatix.open.push.inner.domain.bo;

import com.oblatix.open.push.inner.domain.EzvizpushBaseObj;

import java.util.Map;

/**
 * 
 * 透传消息
 *
 */
public class TransparentMessage implements EzvizpushBaseObj {

    /**
     * 序列化唯一值
     */
    private static final long   serialVersionUID = -7087035102111862659L;
    private String              msgType;                                 // 消息类型
    /**
     * Stays 0 unless set by the five-argument constructor or setT.
     */
    private long                t;
    private String              ext;                                     // 扩展字段
    private String              tMsgId;                                  // TMsgId
    /**
     * The caller's map is stored and returned as the same reference, so later changes to it show
     * through this object.
     */
    private Map<String, Object> extras;                              // 扩展字段

    public TransparentMessage() {
    }

    public TransparentMessage(String msgType, String tMsgId) {
        super();
        this.msgType = msgType;
        this.tMsgId = tMsgId;
    }

    public TransparentMessage(String msgType, String tMsgId, long t, String ext, Map<String, Object> extras) {
        // Chains to the two-argument constructor so msgType and tMsgId are assigned in one place.
        this(msgType, tMsgId);
        this.t = t;
        this.ext = ext;
        this.extras = extras;
    }

    /**
     * Includes extras through string concatenation, so a null map prints as "null" instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "TransparentMessage [msgType=" + msgType + ", t=" + t + ", ext=" + ext + ", tMsgId=" + tMsgId
               + ", extras=" + extras + "]";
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
     * @return TMsgId
     */
    public String gettMsgId() {
        return tMsgId;
    }

    /**
     * @param tMsgId TMsgId
     */
    public void settMsgId(String tMsgId) {
        this.tMsgId = tMsgId;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    /**
     * @return 扩展字段
     */
    public String getExt() {
        return ext;
    }

    /**
     * @param ext 扩展字段
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * @return 扩展字段
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * @param extras 扩展字段
     */
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

}
