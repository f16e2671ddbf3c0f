/*
 * Holds whether glasses are worn and the confidence of that answer. For the boolean field, Lombok
 * generates isHas and setHas.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 是否配戴眼镜
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Glass implements Serializable {

	private static final long serialVersionUID = -5144600017751221767L;

	private double confidence;

	private boolean has;
}
