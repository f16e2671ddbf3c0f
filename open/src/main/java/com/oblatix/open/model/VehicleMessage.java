/*
 * Adds a picture URL and a message sequence to the vehicle result. The generated constructor sets
 * only these two fields, and equality ignores the plate number and image.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 车辆消息实体
 *
 */
@Data
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class VehicleMessage extends OblatixVehicleMessage implements Serializable {

	private static final long serialVersionUID = -2208550206935232585L;

	/**
	 * 主图URL
	 */
	private String picUrl;

	/**
	 * 消息流水号
	 */
	private String msgSeq;

	
}
