/*
 * Serializable Lombok data bean for one detected face, carrying only its Location box; Lombok
 * generates accessors, equals, hashCode, toString and both constructors.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 检测到的人脸
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Face implements Serializable {
    private static final long serialVersionUID = -3462911302416539437L;
    /**
     * 人脸位置
     */
    private Location location;
}
