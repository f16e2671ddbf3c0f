/*
 * Adds a picture URL and a message sequence to the human-shape detection result. The equals,
 * hashCode and toString that Lombok generates use only these two fields, not the inherited
 * detection data.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 人形消息体SDK消息实体
 *
 */
@Data
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class HumanMessage extends OblatixHumanMessage implements Serializable {

	private static final long serialVersionUID = 5569522465513871422L;

	/**
	 * 主图URL
	 */
	private String picUrl;

	/**
	 * 消息流水号
	 */
	private String msgSeq;

	
}
