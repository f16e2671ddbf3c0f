/*
 * Gives every MessageCallBack method a default that forwards the message to an optional delegate
 * and does nothing when no delegate is set. Subclasses override just the events they handle, and
 * the rest go to the delegate, which may itself be another callback, forming a chain.
 */
package com.oblatix.open.callback;

import com.oblatix.open.model.OblatixCompareMessage;
import com.oblatix.open.model.OblatixFaceMessage;
import com.oblatix.open.model.OblatixHumanMessage;
import com.oblatix.open.model.OblatixVehicleMessage;
import com.oblatix.open.model.MessageContent;
import com.ys.product.ysmq.front.log.Log;
import com.ys.product.ysmq.front.log.LogFactory;
import lombok.Data;

@Data
public abstract class AbstractMessageCallBack implements MessageCallBack {
    private static Log LOG = LogFactory.getLog(AbstractMessageCallBack.class);

    /**
     * Receives each event a subclass does not override; while it is null those events are
     * discarded.
     */
    MessageCallBack messageCallBack;

    public void setMessageCallBack(MessageCallBack messageCallBack) {
        this.messageCallBack = messageCallBack;
    }

    @Override
    public void onFaceMessageReceived(OblatixFaceMessage message) {
        if (messageCallBack != null) messageCallBack.onFaceMessageReceived(message);
    }

    @Override
    public void onHumanMessageReceived(OblatixHumanMessage message) {
        if (messageCallBack != null) messageCallBack.onHumanMessageReceived(message);
    }

    @Override
    public void onVehicleMessageReceived(OblatixVehicleMessage message) {
        if (messageCallBack != null) messageCallBack.onVehicleMessageReceived(message);
    }

    @Override
    public void onCompareMessageReceived(OblatixCompareMessage message) {
        if (messageCallBack != null) messageCallBack.onCompareMessageReceived(message);
    }

    /**
     * The type argument is whatever the MessageContent carries and is passed through to the
     * delegate unchanged.
     */
    @Override
    public <T> void onOtherMessageReceived(MessageContent<T> message) {
        if (messageCallBack != null) messageCallBack.onOtherMessageReceived(message);
    }

    @Override
    public <T> void errorMessageHandler(MessageContent<T> message) {
        if (messageCallBack != null) messageCallBack.errorMessageHandler(message);
    }
}
