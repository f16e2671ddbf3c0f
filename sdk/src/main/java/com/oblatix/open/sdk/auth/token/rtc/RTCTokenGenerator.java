/*
 * Builds a signed RTC token: fixes or checks the start time, copies the checked fields into a JSON
 * document, signs them, and encodes the document with the codec it shares with RTCTokenValidator.
 */
package com.oblatix.open.sdk.auth.token.rtc;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenGenerator;
import com.oblatix.open.sdk.auth.token.ParameterCodec;

/**
 * <pre>
 * 音视频通讯Token生成工具类
 * 如果想要设置过期时间,请调整{@link RTCParams#setExpire(int)}
 * </pre>
 */
public class RTCTokenGenerator extends AbstractTokenGenerator<RTCParams> {
	final static String[] FIELDS = new String[] { "userid", "roomid", "appid", "time", "expire" };

	@Override
	public String generateToken(RTCParams params) {

		// A time of 0 is replaced by the current epoch seconds, written back into the caller's
		// params object. Any other value must lie within 300 seconds of now, so a millisecond
		// timestamp is rejected.
		int current = (int) (System.currentTimeMillis() / 1000);
		if (params.getTime() == 0) {
			params.setTime(current);
		} else if (Math.abs(params.getTime() - current) > 300) {
			throw new IllegalArgumentException("请正确设置当前时间，或者干脆不要设置。注意时间的单位是秒而不是毫秒。");
		}
		JSONObject sigDoc = new JSONObject();
		sigDoc.put("ver", notBlank(params.getVer(), 10, "version"));
		sigDoc.put("userid", notBlank(params.getUserId(), 64, "userId"));
		sigDoc.put("roomid", notBlank(params.getRoomId(), 64, "roomId"));
		sigDoc.put("appid", notBlank(params.getAppid(), 64, "appId"));
		sigDoc.put("expire", checkExpire(params.getExpire(), false));
		sigDoc.put("time", params.getTime());

		// The signing string is built before sig is added, so the signature never covers itself;
		// checkInit runs before secretKeySpec is read.
		String contentToBeSigned = toSignString(sigDoc);
		checkInit();
		sigDoc.put("sig", generateSig(contentToBeSigned, secretKeySpec));

		return super.convertTokenString(sigDoc, false);
	}

	@Override
	protected String[] getSignatureFields() {
		return FIELDS;
	}

	@Override
	protected ParameterCodec getParamsCodec() {
		return RTCTokenValidator.CODEC;
	}

}
