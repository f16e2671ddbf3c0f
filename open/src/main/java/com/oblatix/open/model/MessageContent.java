/*
 * Generic envelope that pairs a MessageHeader with a body of type T; the callback hands it whole
 * to the other-type and error handlers.
 */
package com.oblatix.open.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息：消息头与消息体
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MessageContent<T> implements Serializable {
    private static final long serialVersionUID = -1583441766442632178L;

    private MessageHeader header;

    private T body;
}
