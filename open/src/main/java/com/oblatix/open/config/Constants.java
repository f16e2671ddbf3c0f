/*
 * Message type identifiers that the callback interface's docs pair with its methods, plus an HTTP
 * method name and a default picture extension.
 */
package com.oblatix.open.config;

public class Constants {

    public static final String FACE_DETECT = "ys.open.face";
    public static final String HUMAN_DETECT = "ys.open.human";
    public static final String VEHICLE_PLATE = "ys.open.vehicle";
    //人脸对比
    public static final String FACE_COMPARE = "ys.open.face.compare";

    public static final String GET_METHOD = "GET";

    public static final String DEFAULT_PICTURE_EXT = "jpg";
}
