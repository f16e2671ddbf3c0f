/*
 * Holds a vehicle detection result: the plate number string and the full image. It extends
 * BasicMessageInfo directly, so unlike the image-based results it has no list of cropped images.
 */
package com.oblatix.open.model;

import java.awt.image.BufferedImage;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 车辆检测信息实体消息
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class OblatixVehicleMessage extends BasicMessageInfo implements Serializable {

	private static final long serialVersionUID = -5306934624468100179L;

	private String plateNumber;

	private BufferedImage original;

}
