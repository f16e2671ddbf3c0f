/*
 * Holds the parameters of a non-device token as a Lombok data class with a builder. The generator
 * reads the signed fields and free-form attributes, and the validator fills them. tokenExpireTime
 * turns the second-based time and expire into milliseconds.
 */
package com.oblatix.open.sdk.auth.token.nondevice;

import com.oblatix.open.sdk.auth.token.CustomAttributeSupport;
import com.oblatix.open.sdk.auth.token.common.BusinessField;
import com.oblatix.open.sdk.auth.token.rule.AppIdCheckable;
import com.oblatix.open.sdk.auth.token.rule.ExpireTimeCheckable;
import com.oblatix.open.sdk.auth.token.rule.URLPatternCheckable;
import com.oblatix.open.sdk.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Builder.Default;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NonDeviceOpsParams implements AppIdCheckable, ExpireTimeCheckable, URLPatternCheckable, CustomAttributeSupport {

	@Default private String ver = "SI02";
	
	@BusinessField(value="appid", bizNames={"appid"})	
	private String appid;
	
	@BusinessField(value="userid", bizNames={"userId"}, optional = true)
	private String userId;
	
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



	/**
	 * Only one-time tokens, where random is nonzero, have a key. It is "#d", then the Base64 MD5
	 * of appid_userId_urlPattern with time appended directly, then random, so random 42 ends the
	 * key in "42". Random 0 throws.
	 */
	public String toRedisKey() {
		if (random != 0) {
			String s = StringUtils.getMD5InBase64(appid + "_" + userId + "_" + urlPattern + time);
			return "#d" + s + random;
		} else {
			throw new UnsupportedOperationException("Illegal operation on this token, only a one-time token needs the redis-key.");
		}
	}
	
	@Override
	public long tokenExpireTime() {
		// For example, time 1000 and expire 300 give 1300000 ms.
		return (this.time + this.expire) * 1000L;
	}
	
}
