/*
 * Builds signed stream-access tokens. generateToken checks and normalizes the caller's
 * StreamParams into a JSON document, signs the fields in SIGN_FIELDS, adds the signature and
 * returns TOKEN_PREFIX plus the encoded document. STREAM_CODEC writes the document as binary
 * fields in a fixed order and reads them back in the same order. StreamTokenValidator reuses
 * SIGN_FIELDS, EXTENAL_FIELDS and STREAM_CODEC, so both classes depend on these staying in step.
 * "sn" is signed but never written by the codec, and it is listed in EXTENAL_FIELDS.
 */
package com.oblatix.open.sdk.auth.token.stream;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenGenerator;
import com.oblatix.open.sdk.auth.token.AdvancedParamCodec;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.TokenType;
import com.oblatix.open.sdk.utils.StringUtils;
import com.oblatix.open.sdk.utils.binary.BufferedDecoder;
import com.oblatix.open.sdk.utils.binary.BufferedEncoder;

public class StreamTokenGenerator extends AbstractTokenGenerator<StreamParams> {
    /**
     * These fields, in this order, go into the string that is signed; the validator reads this
     * same array, so a change here alters which tokens verify.
     */
    static final String[] SIGN_FIELDS = { "sn", "rc", "ex1", "ex2", "time", "st", "ip", "rnd", "app" };
    static final String[] EXTENAL_FIELDS = { "sn" };

    /**
     * Device SerialNo;
     * ResourceCatagory;
     * Expire;
     * Time;
     * ActionType;
     * TerminalIP;
     * AppId
     * 时间误差允许 5 分钟以内
     */
    @Override
    public String generateToken(StreamParams p) {
        // Unix time in seconds. A time of zero or less is replaced by now, and this changes the
        // caller's object. Otherwise the time must be within 300 seconds of now: with now =
        // 1,000,000, a time of 1,000,400 is off by 400 and throws. A millisecond value is far
        // outside this window and is also rejected.
        int now = (int) (System.currentTimeMillis() / 1000);
        if (p.getTime() <= 0) {
            p.setTime(now);
        } else if (Math.abs(p.getTime() - now) > 300) {
            throw new IllegalArgumentException("请正确设置当前时间，或者干脆不要设置。注意时间的单位是秒而不是毫秒。");
        }
        JSONObject sigDoc = new JSONObject();
        // Required fields go through notBlank and optional ones through nullToEmpty, each with a
        // per-field size argument and, for required ones, a name.
        sigDoc.put("ver", notBlank(p.getVer(), 10, "version"));
        sigDoc.put("sn", notBlank(p.getDeviceSerial(), 70, "deviceSerial"));
        sigDoc.put("cno", notBlank(p.getChannelNo(), 8, "channelNo"));
        sigDoc.put("rc", nullToEmpty(p.getResourceCatagory(), 12));
        // Only ex1 is checked with the use-once flag; ex2 always passes false.
        sigDoc.put("ex1", checkExpire(p.getExpire(), p.isUseOnceOnly()));
        sigDoc.put("ex2", checkExpire(p.getExpire2(), false));

        sigDoc.put("time", p.getTime());
        // The action type is stored as its ordinal, and the validator maps it back by position, so
        // StreamType's constant order is part of the token format.
        sigDoc.put("st", notNull(p.getActionType(), "actionType").ordinal());
        sigDoc.put("ip", nullToEmpty(p.getTerminalIP(), 16));
        sigDoc.put("app", nullToEmpty(p.getAppid(), 32));

        // A use-once token carries a random value; the validator treats any nonzero rnd as
        // use-once.
        if (p.isUseOnceOnly()) {
            sigDoc.put("rnd", random.nextLong());
        } else {
            sigDoc.put("rnd", 0);
        }
        // The signing string is built before "sig" is added, so the signature never covers itself.
        String contentToBeSigned = toSignString(sigDoc);

        // checkInit runs before secretKeySpec is read for signing.
        checkInit();
        sigDoc.put("sig", generateSig(contentToBeSigned, secretKeySpec));
        return TOKEN_PREFIX + convertTokenString(sigDoc, true);
    }

    @Override
    protected String[] getSignatureFields() {
        return SIGN_FIELDS;
    }

    /**
     * doEncode and doDecode must read and write fields in the same order, because the binary form
     * has no field names. "app" is last, so decoding can stop early when it is absent.
     */
    static final ParameterCodec STREAM_CODEC = new AdvancedParamCodec(TokenType.Stream) {
        @Override
        protected void doEncode(JSONObject obj, BufferedEncoder encoder) {
            encoder.putString(obj.getString("ver"));
            encoder.putString(obj.getString("cno"));
            encoder.putString(obj.getString("rc"));

            encoder.putUnsignedInt(obj.getIntValue("ex1"));
            encoder.putUnsignedInt(obj.getIntValue("ex2"));

            encoder.putUnsignedInt(obj.getIntValue("time"));
            // The action ordinal is written as an unsigned short, and "time", "ex1" and "ex2" as
            // unsigned ints.
            encoder.putUnsignedShort(obj.getIntValue("st"));

            encoder.putString(obj.getString("ip"));
            encoder.putLong(obj.getLongValue("rnd"));

            encoder.putString(obj.getString("sig"));
            encoder.putByteArray((byte[]) obj.get("#"));
            encoder.putString(obj.getString("app"));

        }

        @Override
        protected void doDecode(BufferedDecoder decoder, JSONObject obj) {
            obj.put("ver", decoder.getString());
            obj.put("cno", decoder.getString());
            obj.put("rc", decoder.getString());

            obj.put("ex1", decoder.getUnsignedInt());
            obj.put("ex2", decoder.getUnsignedInt());

            obj.put("time", decoder.getUnsignedInt());
            obj.put("st", decoder.getUnsignedShort());
            obj.put("ip", decoder.getString());
            obj.put("rnd", decoder.getLong());
            obj.put("sig", decoder.getString());
            obj.put("#", StringUtils.join(decoder.getByteArray(16), (char) 0));
            // older tokens may end before the app field
            if (decoder.remaining() > 0)
                obj.put("app", decoder.getString());
        }
    };

    @Override
    protected ParameterCodec getParamsCodec() {
        return STREAM_CODEC;
    }

}
