/*
 * Holds one comparison outcome for a face: the matched person id, whether the face is new, a
 * similarity score, a face token, the face attributes and location, and the inherited images.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class OblatixCompareMessage extends ImageInfo implements Serializable {

	private static final long serialVersionUID = -4917671354238839599L;

	private String humanId;

	private boolean newFace;

	/**
	 * Equality and toString cover only the fields declared in this class, so two messages with
	 * different images still compare equal.
	 */
	private double similarity;

	private String lastDetectTime;

	private String faceToken;
	
	private Location location;

	private Age age;

	private Gender gender;

	private Glass glass;

	private String remark;

}
