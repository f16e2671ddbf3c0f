package com.oblatix.open.sdk.auth.token.rule;

/**
 * 设备或通道Token,需要验证Serial+ChannelNo
 */
public interface DeviceSerialChannelCheckable {

	/**
	 * 检查设备序列号
	 * 
	 * @return Token中指定的设备序列号
	 */
	String getDeviceSerial();

	/**
	 * 检查通道编号
	 * 
	 * @return Token中指定的通道号
	 */
	String getChannelNo();
}
