/*
 * Adds a picture URL and a message sequence to the face detection result. The generated all-args
 * constructor takes only these two, so inherited fields must be set through setters.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class FaceMessage extends OblatixFaceMessage implements Serializable {

	private static final long serialVersionUID = 7321299814809973630L;

	private String picUrl;

	private String msgSeq;

}
