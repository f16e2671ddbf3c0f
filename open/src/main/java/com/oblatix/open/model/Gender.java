/*
 * Serializable Lombok data bean pairing a gender value string with a double confidence; in the
 * compare test the body's gender object sets only value, so confidence keeps its 0.0 default.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 性别
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Gender implements Serializable {
    private static final long serialVersionUID = 6316468216519203583L;
    /**
     * 置信度
     */
    private double confidence;
    /**
     * 性别值
     */
    private String value;
}
