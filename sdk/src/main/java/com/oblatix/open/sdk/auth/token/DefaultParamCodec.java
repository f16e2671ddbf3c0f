/*
 * Default codec. It serializes the document with fastjson, compresses it with zlib through
 * Deflater, and Base64-encodes the result with the URL-escaping variant. decode inflates and
 * parses the text back, then turns the app key byte array under "#" into a string with
 * StringUtils.join.
 */
package com.oblatix.open.sdk.auth.token;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.utils.Exceptions;
import com.oblatix.open.sdk.utils.JefBase64;
import com.oblatix.open.sdk.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultParamCodec implements ParameterCodec {


    private static final Logger log = LoggerFactory.getLogger(DefaultParamCodec.class);

    private final TokenType tokenType;


    public DefaultParamCodec(TokenType tt) {
        this.tokenType = tt;
    }


    @Override
    public String encode(JSONObject obj) {

        byte[] bytes = JSON.toJSONBytes(obj);


        // 数据过短或难以压缩时，压缩结果会比原数据略大（含zlib头尾），需留出余量
        byte[] buffer = new byte[bytes.length + 64];

        // deflate is called once, so the result holds only as many compressed bytes as fit in
        // buffer, and the returned count is how many of them are Base64-encoded.
        int compressSize = compress(bytes, buffer);

        log.debug(bytes.length + "->" + compressSize);

        return JefBase64.encode(buffer, compressSize, JefBase64.TENCENT_URL_ESCAPE);
    }

    @Override
    public JSONObject decode(String token) {
        JSONObject json = JSON.parseObject(decompress(token));
        byte[] bb;
        // getBytes yields null when "#" is absent, so tokens without an app key pass through
        // unchanged.
        if ((bb = json.getBytes("#")) != null) {
            json.put("#", StringUtils.join(bb, (char) 0));
        }

        return json;
    }


    /**
     * Each call creates and ends its own Deflater; finish is called before deflate, so source must
     * be the complete input.
     */
    protected int compress(byte[] source, byte[] compressedBytes) {
        Deflater compressor = new Deflater();
        compressor.setInput(source);
        compressor.finish();

        int compressedBytesLength = compressor.deflate(compressedBytes);

        compressor.end();

        return compressedBytesLength;
    }

    protected int uncomress(byte[] bs, byte[] rawBytes) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(bs);

            return inflater.inflate(rawBytes);
        } finally {
            inflater.end();
        }
    }


    /**
     * Inflated output is read into a 2048-byte buffer, so the JSON text must fit in 2048 bytes. A
     * corrupt stream's DataFormatException goes through Exceptions.toRuntime, and the result is
     * thrown.
     */
    protected String decompress(String base64) {

        final byte[] bs = JefBase64.decodeFast(base64, JefBase64.TENCENT_URL_ESCAPE);
        byte[] rawBytes = new byte[2048];


        try {
            final int len = this.uncomress(bs, rawBytes);

            return new String(rawBytes, 0, len, StandardCharsets.UTF_8);
        } catch (Exception t) {
            throw Exceptions.toRuntime(t);
        }

    }

    @Override
    public TokenType getTokenType() {
        return this.tokenType;
    }
}
