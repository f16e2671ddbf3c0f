/*
 * Verifies RTC tokens by handing them to the inherited restore routine, then rebuilds an RTCParams
 * from the decoded JSON. It shares the field list and codec with RTCTokenGenerator, so both sides
 * sign and encode the same way.
 */
package com.oblatix.open.sdk.auth.token.rtc;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenValidator;
import com.oblatix.open.sdk.auth.token.DefaultParamCodec;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.TokenType;
import com.oblatix.open.sdk.auth.token.ValidateResult;

import java.util.Map;
import java.util.Set;

/**
 * 音视频通讯Token验签工具。
 */
public class RTCTokenValidator extends AbstractTokenValidator<RTCParams> {

	@Override
	public ValidateResult<RTCParams> validateToken(String token, Map<String, Object> extendalArgs,
			String secretKey) {
		return this.doRestoreParamsJson(token, extendalArgs, secretKey);
	}

	/**
	 * 返回的是 {@link RTCTokenGenerator#FIELDS }
	 */
	@Override
	protected String[] getSignatureFields() {
		return RTCTokenGenerator.FIELDS;
	}

	/**
	 * 根据解析出来的参数Map,组织成需要的TokenParams对象
	 * 
	 * @param map
	 *            解析出来的参数Map,为null时返回null
	 */
	@Override
	protected RTCParams mapToObj(JSONObject map) {
		// The keys are the lowercase names the generator writes. A missing expire or time becomes
		// 0 through fastjson's getIntValue. ver is overwritten even when it is absent, which
		// replaces the constructor's "1.0" with null.
		if (map == null)
			return null;
		RTCParams p = new RTCParams();
		p.setVer(map.getString("ver"));
		p.setUserId(map.getString("userid"));
		p.setRoomId(map.getString("roomid"));
		p.setAppid(map.getString("appid"));
		p.setExpire(map.getIntValue("expire"));
		p.setTime(map.getIntValue("time"));
		return p;
	}

	/**
	 * Package-visible so that RTCTokenGenerator returns this same instance from its
	 * getParamsCodec.
	 */
	final static DefaultParamCodec CODEC = new DefaultParamCodec(TokenType.RTC_v1);

	@Override
	protected ParameterCodec getParamsCodec() {
		return CODEC;
	}

	/**
	 * @return null
	 * @see AbstractTokenValidator#getExtenalSignatureFields()
	 */
	@Override
	protected String[] getExtenalSignatureFields() {
		return null;
	}

	/**
	 * @return null
	 * @see AbstractTokenValidator#getDisallowParameterFields()
	 */
	@Override
	protected Set<String> getDisallowParameterFields() {
		return null;
	}

	/**
	 * 不可在网关上使用
	 * 
	 * @return false
	 */
	@Override
	public boolean isAccessableOnGateway() {
		return false;
	}
}
