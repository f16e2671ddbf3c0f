/*
 * Integer pixel box of a target in the picture, with x and y placing it and width and height
 * sizing it; the crop tests read x and y as the left and top edges.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 目标在图片中的位置
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Location implements Serializable {
    private static final long serialVersionUID = 2981530379417318946L;

    private int x;

    private int y;

    private int width;

    private int height;
}
