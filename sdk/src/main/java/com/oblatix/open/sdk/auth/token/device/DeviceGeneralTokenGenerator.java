package com.oblatix.open.sdk.auth.token.device;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenGenerator;
import com.oblatix.open.sdk.auth.token.AdvancedParamCodec;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.TokenType;
import com.oblatix.open.sdk.utils.StringUtils;
import com.oblatix.open.sdk.utils.binary.BufferedDecoder;
import com.oblatix.open.sdk.utils.binary.BufferedEncoder;

import java.util.Map;

/**
 * 设备操作Token的生成器，生成的Token附带 tk. 前缀
 *
 * @see DeviceGeneralTokenValidator
 */
public class DeviceGeneralTokenGenerator extends AbstractTokenGenerator<DeviceGeneralParams> {

	static final String[] FIELDS = new String[] { "sn", "cno", "appid", "rc", "ac", "ip", "url", "expire", "time", "rnd" };

	@Override
	public String generateToken(DeviceGeneralParams model) {
		final int current = (int) (System.currentTimeMillis() / 1000L);

		if (model.getTime() <= 0) {
			model.setTime(current);
		} else if (Math.abs(model.getTime() - current) > 5 * 60) {
			throw new IllegalArgumentException("请正确设置当前时间，或者干脆不要设置。注意时间的单位是秒而不是毫秒。");
		}

		final JSONObject sigDoc = new JSONObject();
		sigDoc.put("ver", notBlank(model.getVer(), 10, "version"));
		sigDoc.put("sn", notBlank(model.getDeviceSerial(), 70, "deviceSerial"));
		sigDoc.put("cno", notBlank(model.getChannelNo(), 8, "channelNo"));
		sigDoc.put("appid", notBlank(model.getAppid(), 64, "appId"));
		sigDoc.put("rc", nullToEmpty(model.getResourceCatagory(), 12));
		sigDoc.put("ac", nullToEmpty(model.getAction(), 32));
		sigDoc.put("ip", nullToEmpty(model.getTerminalIP(), 16));
		sigDoc.put("url", nullToEmpty(model.getUrlPattern(), 128));
		sigDoc.put("expire", checkExpire(model.getExpire(), model.isUseOnceOnly()));
		sigDoc.put("time", model.getTime());
		sigDoc.put("+", model.getAttributes());
		sigDoc.put("rnd", model.isUseOnceOnly() ? random.nextLong() : 0);

		String contentToBeSigned = toSignString(sigDoc);

		checkInit();
		sigDoc.put("sig", generateSig(contentToBeSigned, secretKeySpec));
		return TOKEN_PREFIX + super.convertTokenString(sigDoc, true);
	}

	@Override
	protected String[] getSignatureFields() {
		return FIELDS;
	}

	static final ParameterCodec CODEC = new AdvancedParamCodec(TokenType.DeviceGeneral) {

		@Override
		protected void doEncode(JSONObject obj, BufferedEncoder encoder) {
			encoder.putString(obj.getString("ver"));
			encoder.putString(obj.getString("sn"));
			encoder.putString(obj.getString("cno"));
			encoder.putString(obj.getString("appid"));
			encoder.putString(obj.getString("rc"));
			encoder.putString(obj.getString("ac"));
			encoder.putString(obj.getString("ip"));
			encoder.putString(obj.getString("url"));
			encoder.putUnsignedInt(obj.getIntValue("expire"));
			encoder.putUnsignedInt(obj.getLongValue("time"));
			encoder.putString(obj.getString("sig"));
			encoder.putObject(obj.get("#"));
			encoder.putObject(obj.get("+"));
			encoder.putLong(obj.getLongValue("rnd"));
		}

		@Override
		protected void doDecode(BufferedDecoder decoder, JSONObject obj) {
			obj.put("ver", decoder.getString());
			obj.put("sn", decoder.getString());
			obj.put("cno", decoder.getString());
			obj.put("appid", decoder.getString());
			obj.put("rc", decoder.getString());
			obj.put("ac", decoder.getString());
			obj.put("ip", decoder.getString());
			obj.put("url", decoder.getString());
			obj.put("expire", decoder.getUnsignedInt());
			obj.put("time", decoder.getUnsignedInt());
			obj.put("sig", decoder.getString());
			obj.put("#", StringUtils.join(decoder.getObject(byte[].class), '\u0000'));
			obj.put("+", decoder.getObject(Map.class));
			obj.put("rnd", decoder.getLong());
		}
	};

	@Override
	protected ParameterCodec getParamsCodec() {
		return CODEC;
	}

}
