/*
 * Builds signed resource tokens. generateToken checks the clock, app id, policy and expiry, and
 * writes them into a JSON document. It then signs the fields listed in FIELDS with the initialised
 * key and stores the result under "sig". The base class turns that document into a string through
 * CODEC. GeneralResourceTokenValidator reuses both CODEC and FIELDS, so the generator and the
 * validator sign and parse the same layout.
 */
package com.oblatix.open.sdk.auth.token.resource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.AbstractTokenGenerator;
import com.oblatix.open.sdk.auth.token.AdvancedParamCodec;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.TokenType;
import com.oblatix.open.sdk.utils.StringUtils;
import com.oblatix.open.sdk.utils.binary.BufferedDecoder;
import com.oblatix.open.sdk.utils.binary.BufferedEncoder;
import com.oblatix.open.sdk.utils.collection.CollectionUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralResourceTokenGenerator extends AbstractTokenGenerator<GeneralResourceTokenParam> {
    // 用于token签名的字段，而且是有序的
    static final String[] FIELDS = { "appid", "policy", "time", "expire" };
    private static final int TOKEN_MAX_LENGTH = 512;
    /**
     * 604800 seconds; checkExpire rejects any expire above this.
     */
    private static final int SECONDS_IN_7DAYS = 24 * 60 * 60 * 7;

    @Override
    public String generateToken(GeneralResourceTokenParam params) {
        // Time is handled in whole seconds. A time set by the caller must lie within 300 seconds
        // of now, so a millisecond value, about 1000 times larger, fails here. A zero or negative
        // time is replaced with now, which also changes the caller's params object.
        int current = (int) (System.currentTimeMillis() / 1000L);
        if (params.getTime() <= 0) {
            params.setTime(current);
        } else if (Math.abs(params.getTime() - current) > 300) {
            throw new IllegalArgumentException("请正确设置当前时间，或者干脆不要设置。注意时间的单位是秒而不是毫秒。");
        }
        JSONObject sigDoc = new JSONObject();
        sigDoc.put("appid", notBlank(params.getAppid(), 64, "appId"));
        validatePolicy(params.getPolicy());
        sigDoc.put("policy", toShortJsonStr(params.getPolicy()));
        sigDoc.put("time", params.getTime());
        sigDoc.put("expire", checkExpire(params.getExpire()));
        // The signed text is built before "sig" is added, so the signature never covers itself;
        // checkInit runs before generateSig reads secretKeySpec.
        String contentToBeSigned = toSignString(sigDoc);
        checkInit();
        sigDoc.put("sig", generateSig(contentToBeSigned, secretKeySpec));
        String token = TOKEN_PREFIX + super.convertTokenString(sigDoc, true);
        // The length limit applies to the full string, including the prefix.
        if (token.length() > TOKEN_MAX_LENGTH) {
            throw new IllegalArgumentException("token长度不可超过" + TOKEN_MAX_LENGTH);
        }
        return token;
    }

    private int checkExpire(int value) {
        if (value <= 0) {
            throw new IllegalArgumentException("expire必须大于0.");
        }
        if (value > SECONDS_IN_7DAYS) {
            throw new IllegalArgumentException("expire不能大于: " + SECONDS_IN_7DAYS + " 秒（7天）.");
        }
        return value;
    }

    /**
     * A valid policy has one to three actions. Each action needs a non-blank name that is unique
     * in the list and a non-null, non-empty attribute map. For example, two actions both named
     * "read" fail on the second.
     */
    private void validatePolicy(List<Action> actions) {
        if (CollectionUtils.isEmpty(actions)) {
            throw new IllegalArgumentException("policy为空");
        }
        if (actions.size() > 3) {
            throw new IllegalArgumentException("action的数量最多不能超过3个");
        }
        Set<String> existNames = new HashSet<>();
        for (Action action : actions) {
            if (StringUtils.isBlank(action.getName())) {
                throw new IllegalArgumentException("action的name不能为空");
            }
            if (existNames.contains(action.getName())) {
                throw new IllegalArgumentException("action的name重复");
            }
            existNames.add(action.getName());
            if (action.getAttributes() == null || action.getAttributes().isEmpty()) {
                throw new IllegalArgumentException("action（" + action.getName() + "）的attributes为空");
            }
        }
    }

    /**
     * Keys the attributes by action name in list order, so an action "read" with {bucket=b1}
     * becomes {"read":{"bucket":"b1"}}. Names are already unique, so no entry is overwritten.
     */
    private String toShortJsonStr(List<Action> actions) {
        Map<String, Map<String, String>> map = new LinkedHashMap<>();
        for (Action action : actions) {
            map.put(action.getName(), action.getAttributes());
        }
        return JSON.toJSONString(map);
    }

    @Override
    protected String[] getSignatureFields() {
        return FIELDS;
    }

    /**
     * doEncode and doDecode must use exactly the same field order: appid, policy, time, expire,
     * sig, then "#". Changing one side without the other breaks decoding of every existing token.
     */
    static final ParameterCodec CODEC = new AdvancedParamCodec(TokenType.VcGeneralResource) {

        @Override
        protected void doEncode(JSONObject obj, BufferedEncoder encoder) {
            encoder.putString(obj.getString("appid"));
            encoder.putText(obj.getString("policy"));
            encoder.putLong(obj.getLongValue("time"));
            encoder.putUnsignedInt(obj.getIntValue("expire"));
            encoder.putString(obj.getString("sig"));
            encoder.putObject(obj.get("#"));
        }

        @Override
        protected void doDecode(BufferedDecoder decoder, JSONObject obj) {
            obj.put("appid", decoder.getString());
            obj.put("policy", decoder.getText());
            obj.put("time", decoder.getLong());
            obj.put("expire", decoder.getUnsignedInt());
            obj.put("sig", decoder.getString());
            obj.put("#", StringUtils.join(decoder.getObject(byte[].class),'\0'));
        }
    };

    @Override
    protected ParameterCodec getParamsCodec() {
        return CODEC;
    }

}
