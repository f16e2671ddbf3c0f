/*
 * Checks stream tokens. validateToken accepts only tokens that start with TOKEN_PREFIX and passes
 * the rest, with the external arguments and secret key, to doRestoreParamsJson. The signature
 * fields, external fields and codec are taken from StreamTokenGenerator, so both classes read one
 * format. mapToObj turns the decoded JSON back into StreamParams.
 */
package com.oblatix.open.sdk.auth.token.stream;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenValidator;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.ValidateResult;

import java.util.Map;
import java.util.Set;

public class StreamTokenValidator extends AbstractTokenValidator<StreamParams> {

    @Override
    public ValidateResult<StreamParams> validateToken(String token, Map<String, Object> extendalArgs, String secretKey) {
        // Any other prefix throws IllegalArgumentException; a null token fails on startsWith.
        if (token.startsWith(TOKEN_PREFIX)) {
            return doRestoreParamsJson(token.substring(TOKEN_PREFIX.length()), extendalArgs, secretKey);
        } else {
            throw new IllegalArgumentException("严重：本类仅限于校验tk.类型的取流Token，请传入合法的Token. " + token);
        }
    }

    @Override
    protected StreamParams mapToObj(JSONObject map) {
        StreamParams p = new StreamParams();
        p.setVer(map.getString("ver"));
        // Maps the ordinal back by position: st = 1 gives PLAYBACK. A value of 3 or more throws
        // ArrayIndexOutOfBoundsException.
        p.setActionType(StreamType.values()[map.getIntValue("st")]);
        p.setChannelNo(map.getString("cno"));
        p.setDeviceSerial(map.getString("sn"));
        p.setExpire(map.getIntValue("ex1"));
        p.setExpire2(map.getIntValue("ex2"));
        p.setResourceCatagory(map.getString("rc"));
        // Tokens that end before the app field leave "app" missing, so this is null.
        p.setAppid(map.getString("app"));
        p.setTerminalIP(map.getString("ip"));
        p.setTime(map.getIntValue("time"));
        p.setRandom(map.getLongValue("rnd"));
        // This reverses the generator's rule: a nonzero random value means use-once.
        p.setUseOnceOnly(p.getRandom() != 0);
        return p;
    }

    @Override
    protected String[] getSignatureFields() {
        return StreamTokenGenerator.SIGN_FIELDS;
    }

    @Override
    protected String[] getExtenalSignatureFields() {
        return StreamTokenGenerator.EXTENAL_FIELDS;
    }

    @Override
    protected ParameterCodec getParamsCodec() {
        return StreamTokenGenerator.STREAM_CODEC;
    }

    @Override
    public boolean isAccessableOnGateway() {
        return false;
    }

    @Override
    protected Set<String> getDisallowParameterFields() {
        return null;
    }
}
