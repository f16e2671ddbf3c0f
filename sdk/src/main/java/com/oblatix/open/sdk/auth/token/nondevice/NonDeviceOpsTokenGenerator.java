package com.oblatix.open.sdk.auth.token.nondevice;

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
 * 非设备操作Token的生成器.
 * <br/>
 * 生成的Token格式 (附带 tk. 前缀)
 * <table border="1">
 * 	<tr>
 *   <td colspan="13"></td><td>version (String)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="12"></td><td></td><td>appid (String)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="11"></td><td></td><td></td><td>userid (String)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="10"></td><td></td><td></td><td></td><td>url (String)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="09"></td><td></td><td></td><td></td><td></td><td>expire (Integer-32)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="08"></td><td></td><td></td><td></td><td></td><td></td><td>time (Integer-32)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="07"></td><td></td><td></td><td></td><td></td><td></td><td></td><td>signature (String)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="6"></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td># (byte[])</td>
 *  </tr>
 *  <tr>
 *   <td colspan="5"></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td>attributes (Map)</td>
 *  </tr>
 *  <tr>
 *   <td colspan="4"></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td></td><td>random (Integer-64)</td>
 *  </tr>
 * </table>
 *
 * @see NonDeviceOpsTokenValidator
 */
public class NonDeviceOpsTokenGenerator extends AbstractTokenGenerator<NonDeviceOpsParams> {

	static final String[] SIGN_FIELDS = new String[] { "userid", "appid", "url", "expire", "time", "rnd" };
	

	@Override
	public String generateToken(NonDeviceOpsParams model) {
		// 1. 参数校验|组装
		//ver,appid,userid,expire,time,url,rnd
		
		final int current = (int) (System.currentTimeMillis() / 1000L); 
		
		if (model.getTime() <= 0 ) {
			model.setTime(current);
		} else {
			if (Math.abs(model.getTime() - current) > 5 * 60) {
				throw new IllegalArgumentException("请正确设置当前时间，或者干脆不要设置。注意时间的单位是秒而不是毫秒。");
			}
		}
		
		final JSONObject sigDoc = new JSONObject();
		sigDoc.put("ver", notBlank(model.getVer(), 10, "version"));//版本号最长10 
		sigDoc.put("appid", notBlank(model.getAppid(), 64, "appId"));//appid最长64
		sigDoc.put("userid", notBlank(model.getUserId(), 64, "userId"));//userid最长64
		
		sigDoc.put("expire", checkExpire(model.getExpire(), model.isUseOnceOnly()));//有效期
		sigDoc.put("url", nullToEmpty(model.getUrlPattern(), 128));	//URL地址最长128
		sigDoc.put("time", model.getTime());//单位：秒
		sigDoc.put("+", model.getAttributes()); 
		
		if (model.isUseOnceOnly()) {
			sigDoc.put("rnd", this.random.nextLong());//随机数
		} else {
			sigDoc.put("rnd", 0);//随机数
		}
		
		String contentToBeSigned = toSignString(sigDoc);

		
		// 2. 组装并生成签名
		checkInit();
		
		sigDoc.put("sig", generateSig(contentToBeSigned, secretKeySpec));//把签名结果放入sig字段
		// 3. 通过编码器获取到字符串
		return TOKEN_PREFIX + super.convertTokenString(sigDoc, true);
	}
	
	@Override
	protected String[] getSignatureFields() {
		return SIGN_FIELDS;
	}

	static ParameterCodec CODEC = new AdvancedParamCodec(TokenType.NonDeviceGeneral){
		
		@Override
		protected void doEncode(JSONObject obj, BufferedEncoder encoder) {
			
			encoder.putString(obj.getString("ver"));
			encoder.putString(obj.getString("appid"));
			encoder.putString(obj.getString("userid"));			
			encoder.putString(obj.getString("url"));
			
			encoder.putUnsignedInt(obj.getIntValue("expire"));
			encoder.putUnsignedInt(obj.getIntValue("time"));
			encoder.putString(obj.getString("sig"));
			
			encoder.putObject(obj.get("#"));
			
			encoder.putObject(obj.get("+"));
			encoder.putLong(obj.getLongValue("rnd"));

		}

		@Override
		protected void doDecode(BufferedDecoder decoder, JSONObject obj) {

			obj.put("ver", decoder.getString());			
			obj.put("appid", decoder.getString());
			obj.put("userid", decoder.getString());
			obj.put("url", decoder.getString());
			
			obj.put("expire", decoder.getUnsignedInt());
			obj.put("time", decoder.getUnsignedInt());
			obj.put("sig", decoder.getString());

			obj.put("#", StringUtils.join(decoder.getObject(byte[].class), '\u0000'));

			if (decoder.remaining() > 0) {
				obj.put("+", decoder.getObject(Map.class));
			}
			
			if (decoder.remaining() > 0) {
				obj.put("rnd", decoder.getLong());
			}
		}
	};

	@Override
	protected ParameterCodec getParamsCodec() {
		return CODEC;
	}
		
}
