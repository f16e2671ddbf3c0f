/*
 * Gives every MessageProcessor callback an empty body, so any message kind a subclass does not
 * override is ignored without error.
 */
package com.oblatix.open.push.processor;

import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;

/**
 * Marked abstract although no method is abstract, so it can be used only through a subclass.
 */
public abstract class MessageProcessorAdapter implements MessageProcessor{
	@Override
	public void processMessage(MessageInfo message) {}

	@Override
	public void processAlarmMessage(AlarmMessage alarmMessage) {}

	@Override
	public void processDeviceMessage(DeviceMessage deviceMessage) {}

	@Override
	public void processTransparentMessage(TransparentMessage transparentMessage) {}
}
