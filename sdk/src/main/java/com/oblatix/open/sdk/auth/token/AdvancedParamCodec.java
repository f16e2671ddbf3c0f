/*
 * Base for binary codecs. encode writes the token type's code byte, lets the subclass write the
 * fields, and Base64-encodes the bytes with the URL-escaping variant. decode reverses this and
 * throws when the first byte names another type or when bytes remain after doDecode, so a
 * subclass's doDecode must read exactly what its doEncode wrote.
 */
package com.oblatix.open.sdk.auth.token;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.utils.JefBase64;
import com.oblatix.open.sdk.utils.binary.BufferedDecoder;
import com.oblatix.open.sdk.utils.binary.BufferedEncoder;

import java.nio.ByteBuffer;

public abstract class AdvancedParamCodec implements ParameterCodec {


    private final TokenType tokenType;


    protected AdvancedParamCodec(TokenType type) {
        this.tokenType = type;
    }


    @Override
    public String encode(JSONObject obj) {
        BufferedEncoder encoder = new BufferedEncoder(1024);

        encoder.putByte(this.tokenType.code);

        doEncode(obj, encoder);

        byte[] bs = encoder.toByteArray();

        return JefBase64.encode(bs, bs.length, JefBase64.TENCENT_URL_ESCAPE);
    }


    @Override
    public JSONObject decode(String token) {

        BufferedDecoder decoder = new BufferedDecoder(decompress(token));


        if (this.tokenType.code != decoder.getByte()) {
            throw new IllegalStateException("Token类型不正确，当前解码器:" + tokenType + "，Token:" + token);
        }

        JSONObject obj = new JSONObject();

        doDecode(decoder, obj);


        if (decoder.remaining() > 0) {
            throw new IllegalStateException("Token尾部存在多余数据，当前解码器:" + tokenType + "，Token:" + token);
        }


        return obj;
    }


    /**
     * Only Base64-decodes and wraps the bytes; no inflation takes place here.
     */
    public static ByteBuffer decompress(String base64) {

        byte[] bs = JefBase64.decodeFast(base64, JefBase64.TENCENT_URL_ESCAPE);
        return ByteBuffer.wrap(bs);

    }


    protected abstract void doEncode(JSONObject obj, BufferedEncoder encoder);


    protected abstract void doDecode(BufferedDecoder decoder, JSONObject obj);


    @Override
    public TokenType getTokenType() {
        return this.tokenType;
    }

}
