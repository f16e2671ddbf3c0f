/*
 * Checks device-operation tokens. validateToken requires the inherited TOKEN_PREFIX, strips it and
 * passes the rest to the base class's doRestoreParamsJson. The other overrides are hooks for the
 * base class: the codec and signature fields come from DeviceGeneralTokenGenerator, so both sides
 * use the same definitions, and mapToObj turns the decoded JSON into DeviceGeneralParams.
 */
package com.oblatix.open.sdk.auth.token.device;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenValidator;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.ValidateResult;

import java.util.Map;
import java.util.Set;

public class DeviceGeneralTokenValidator extends AbstractTokenValidator<DeviceGeneralParams> {

	@Override
	public ValidateResult<DeviceGeneralParams> validateToken(String token, Map<String, Object> extendalArgs, String secretKey) {
		// A null token throws NullPointerException here; a token without the prefix gets
		// IllegalArgumentException, and its message carries the token text.
		if (token.startsWith(TOKEN_PREFIX)) {
			return doRestoreParamsJson(token.substring(TOKEN_PREFIX.length()), extendalArgs, secretKey);
		} else {
			throw new IllegalArgumentException("严重：本类仅限于校验op.类型的设备操作Token，请传入合法的Token. " + token);
		}
	}

	@Override
	protected String[] getSignatureFields() {
		return DeviceGeneralTokenGenerator.FIELDS;
	}

	@Override
	protected DeviceGeneralParams mapToObj(JSONObject map) {
		if (map == null)
			return null;
			
		DeviceGeneralParams p = new DeviceGeneralParams();
		
		p.setVer(map.getString("ver"));
		p.setDeviceSerial(map.getString("sn"));
		p.setChannelNo(map.getString("cno"));
		p.setAppid(map.getString("appid"));
		p.setResourceCatagory(map.getString("rc"));
		p.setAction(map.getString("ac"));
		p.setTerminalIP(map.getString("ip"));
		// fastjson's getIntValue and getLongValue yield 0 for missing keys, so an absent expire,
		// time or rnd becomes zero.
		p.setExpire(map.getIntValue("expire"));
		p.setTime(map.getIntValue("time"));
		p.setRandom(map.getLongValue("rnd"));
		p.setUrlPattern(map.getString("url"));	
		// A nonzero random marks a one-time token; an rnd of 0 or a missing rnd means reusable.
		p.setUseOnceOnly(p.getRandom() != 0);
		Map<String,String> custom = (Map<String, String>) map.get("+");
		if (custom != null)
			p.getAttributes().putAll(custom);
		return p;
	}

	@Override
	protected ParameterCodec getParamsCodec() {
		return DeviceGeneralTokenGenerator.CODEC;
	}

	@Override
	protected String[] getExtenalSignatureFields() {
		return null;
	}

	@Override
	public boolean isAccessableOnGateway() {
		return true;
	}

	@Override
	protected Set<String> getDisallowParameterFields() {
		return null;
	}

}
