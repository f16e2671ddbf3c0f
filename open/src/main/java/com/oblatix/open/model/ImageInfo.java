/*
 * Carries one full image and a list of cropped images on top of the basic message fields. The
 * compare, face and human detection result classes extend it to share these images.
 */
package com.oblatix.open.model;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 萤石图片信息实体
 *
 */
@Data
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ImageInfo extends BasicMessageInfo implements Serializable {

	private static final long serialVersionUID = 99098871836969859L;
	
	
	private BufferedImage original;

	private List<BufferedImage> trims;
	
}
