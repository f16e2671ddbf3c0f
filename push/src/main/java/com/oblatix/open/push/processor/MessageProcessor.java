/*
 * Declares four callbacks: one takes a general MessageInfo, and one each takes an alarm, device or
 * transparent message, so an implementer handles each kind in its own method.
 */
package com.oblatix.open.push.processor;

import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;

public interface MessageProcessor {
	public void processMessage(MessageInfo message);
	public void processAlarmMessage(AlarmMessage alarmMessage);
	public void processDeviceMessage(DeviceMessage deviceMessage);
	public void processTransparentMessage(TransparentMessage transparentMessage);
}
