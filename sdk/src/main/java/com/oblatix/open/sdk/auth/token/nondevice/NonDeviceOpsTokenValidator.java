/*
 * Checks non-device tokens. validateToken strips the inherited TOKEN_PREFIX and hands the rest to
 * the base class's doRestoreParamsJson. The hooks reuse NonDeviceOpsTokenGenerator's SIGN_FIELDS
 * and CODEC, so decoding and signature fields match what the generator wrote. mapToObj rebuilds
 * NonDeviceOpsParams, and getDisallowParameterFields gives the base class two device field names.
 */
package com.oblatix.open.sdk.auth.token.nondevice;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenValidator;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.ValidateResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NonDeviceOpsTokenValidator extends AbstractTokenValidator<NonDeviceOpsParams> {

	/**
	 * The set is unmodifiable, so this shared static set cannot be altered through the reference
	 * handed to the base class.
	 */
	private static final Set<String> DISALLOW_PARAMETERS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("deviceSerial", "channelNo")));
	
	@Override
	public ValidateResult<NonDeviceOpsParams> validateToken(String token, Map<String, Object> extendalArgs, String secretKey) {
		// A null token throws NullPointerException; an unprefixed one gets
		// IllegalArgumentException with the token text.
		if (token.startsWith(TOKEN_PREFIX)) {
			return doRestoreParamsJson(token.substring(TOKEN_PREFIX.length()), extendalArgs, secretKey);
		} else {
			throw new IllegalArgumentException("严重：本类仅限于校验si.类型的多屏互动Token，请传入合法的Token. " + token);
		}
		
	}
	
	@Override
	protected String[] getSignatureFields() {
		return NonDeviceOpsTokenGenerator.SIGN_FIELDS;
	}

	@Override
	protected NonDeviceOpsParams mapToObj(JSONObject map) {
		
		if (map == null)
			return null;
		
		NonDeviceOpsParams p = new NonDeviceOpsParams();
		
		//ver,appid,userid,expire,time,url,rnd
		p.setVer(map.getString("ver"));
		p.setUserId(map.getString("userid"));
		p.setAppid(map.getString("appid"));
		p.setExpire(map.getIntValue("expire"));
		p.setTime(map.getIntValue("time"));
		p.setUrlPattern(map.getString("url"));
		// The codec reads rnd only when bytes remain, so a token without it yields 0 here and is
		// treated as reusable.
		p.setRandom(map.getLongValue("rnd"));
		p.setUseOnceOnly(p.getRandom() != 0);
		// "+" is likewise decoded only when bytes remain; when it is absent, no attributes are
		// added.
		Map<String,String> custom = (Map<String, String>) map.get("+");
		if (custom != null)
			p.getAttributes().putAll(custom);
		
		return p;
	}

	@Override
	protected ParameterCodec getParamsCodec() {
		return NonDeviceOpsTokenGenerator.CODEC;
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
		return DISALLOW_PARAMETERS;
	}

	
	
}
