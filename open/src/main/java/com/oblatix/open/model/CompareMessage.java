/*
 * Extends the comparison result with a picture URL and a message sequence string. Lombok's equals
 * and hashCode compare only these two fields and ignore every inherited comparison and image
 * field.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 查询人人比对或者库人比对任务信息的信息实体
 */
@Data
@EqualsAndHashCode(callSuper=false)
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CompareMessage extends OblatixCompareMessage implements Serializable {

	private static final long serialVersionUID = -7262484547352591185L;

	// --消息头--

	private String picUrl;

	private String msgSeq;

}
