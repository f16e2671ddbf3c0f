/*
 * Holds a human-shape detection result: whether any shape was found, a count, and a list of
 * locations, plus the inherited full and cropped images.
 */
package com.oblatix.open.model;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 人形检测告警消息信息实体
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class OblatixHumanMessage extends ImageInfo implements Serializable {

	private static final long serialVersionUID = 1546894751817404109L;

	// --消息体--

	private boolean exists;

	private int number;

	private List<Location> locations;
	
}
