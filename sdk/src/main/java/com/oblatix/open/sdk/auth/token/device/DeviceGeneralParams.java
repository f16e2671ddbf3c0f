/*
 * Lombok data holder for a device operation token; the device generator copies its fields into the
 * signed document, and the validator is expected to match sn, cno and appid against outside
 * arguments through the BusinessField marks. Fields left unset by the builder stay null or zero,
 * except ver and useOnceOnly, which keep their defaults. tokenExpireTime turns the second-based
 * time and lifetime into an epoch instant in milliseconds.
 */
package com.oblatix.open.sdk.auth.token.device;

import com.oblatix.open.sdk.auth.token.CustomAttributeSupport;
import com.oblatix.open.sdk.auth.token.common.BusinessField;
import com.oblatix.open.sdk.auth.token.rule.AppIdCheckable;
import com.oblatix.open.sdk.auth.token.rule.DeviceSerialChannelCheckable;
import com.oblatix.open.sdk.auth.token.rule.ExpireTimeCheckable;
import com.oblatix.open.sdk.auth.token.rule.URLPatternCheckable;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Builder.Default;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * 设备操作Token参数
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class DeviceGeneralParams implements DeviceSerialChannelCheckable, AppIdCheckable, ExpireTimeCheckable, URLPatternCheckable, CustomAttributeSupport {

	/**
	 * Builder default, so a params object built without ver still passes the generator's
	 * non-blank, at most 10 characters check.
	 */
	@Default private String ver = "DG01";

	/**
	 * Stored as sn in the token but compared with the outside argument named deviceSerial.
	 */
	@BusinessField(value="sn", bizNames={"deviceSerial"})
	private String deviceSerial;

	@BusinessField(value="cno", bizNames={"channelNo"})
	private String channelNo;

	@BusinessField(value="appid", bizNames={"appid"})
	private String appid;

	//资源类型
	private String resourceCatagory;

	//操作
	private String action;

	//[可选]终端IP
	private String terminalIP;

	//自定义属性KV对
	@Getter(onMethod=@__({@Override}))
	private final Map<String, String> attributes = new LinkedHashMap<>();

	//参数有效期，单位：秒
	private int expire;

	//参数生成的具体时间
	private long time;

	private String urlPattern;

	//是否生成一次性Token
	@Default
	private boolean useOnceOnly = false;

	//随机数
	private long random;

	@Override
	public long tokenExpireTime() {
		// time and expire are both seconds, so their sum is scaled to milliseconds; for example,
		// time 1000 and expire 600 give 1,600,000 ms.
		return (this.time + this.expire) * 1000L;
	}

}
