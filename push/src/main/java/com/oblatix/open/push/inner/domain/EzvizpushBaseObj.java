package com.oblatix.open.push.inner.domain;

import java.io.Serializable;

/**
 * 
 * 萤石云推送服务基础对象
 *
 */
public interface EzvizpushBaseObj extends Serializable {

    /**
     * 串行化唯一值
     */
    long serialVersionUID = -1010852453867238528L;

}
