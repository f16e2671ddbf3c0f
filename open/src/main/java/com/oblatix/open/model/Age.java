/*
 * Estimated age as an integer value with its deviation range; the all-args constructor takes range
 * before value, following field order.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Age implements Serializable {
    private static final long serialVersionUID = -5415100324410698279L;
    /**
     * 年龄估算偏差值范围
     */
    private int range;
    /**
     * 年龄估算值
     */
    private int value;
}
