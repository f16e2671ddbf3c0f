/*
 * Serializable bean holding one alarm picture's URL; only the no-arg constructor, accessors and
 * Lombok's value methods exist.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 告警图片
 */
@Data
public class PicInfo implements Serializable {
    private static final long serialVersionUID = -8722365401538906617L;
    /**
     * 图片地址
     */
    private String url;
}
