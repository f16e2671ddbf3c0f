/*
 * Holds a face detection result: the list of detected faces plus the inherited images. The number
 * field is set on its own and is not derived from the size of the faces list.
 */
package com.oblatix.open.model;

import java.io.Serializable;
import java.util.List;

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
public class OblatixFaceMessage extends ImageInfo implements Serializable {

	private static final long serialVersionUID = 6925734698970836687L;

	private List<Face> faces;

	private int number;

}
