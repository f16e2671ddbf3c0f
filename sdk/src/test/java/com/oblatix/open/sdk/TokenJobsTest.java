/*
 * JUnit checks of the token round trip for each token kind. A generator initialised with a
 * 32-hex-character key pair signs params, and the matching validator restores them. Changed
 * tokens, wrong secrets, mismatching or refused outside arguments and invalid generator input are
 * each expected to fail with a given ValidateCodeEnum code or exception. The args helper builds
 * outside-argument maps and tamper changes one character of a token. A final test walks
 * TimeIterable over days and months.
 */
package com.oblatix.open.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.DefaultParamCodec;
import com.oblatix.open.sdk.auth.token.TokenBase;
import com.oblatix.open.sdk.auth.token.TokenType;
import com.oblatix.open.sdk.auth.token.ValidateCodeEnum;
import com.oblatix.open.sdk.auth.token.ValidateResult;
import com.oblatix.open.sdk.auth.token.device.DeviceGeneralParams;
import com.oblatix.open.sdk.auth.token.device.DeviceGeneralTokenGenerator;
import com.oblatix.open.sdk.auth.token.device.DeviceGeneralTokenValidator;
import com.oblatix.open.sdk.auth.token.nondevice.NonDeviceOpsParams;
import com.oblatix.open.sdk.auth.token.nondevice.NonDeviceOpsTokenGenerator;
import com.oblatix.open.sdk.auth.token.nondevice.NonDeviceOpsTokenValidator;
import com.oblatix.open.sdk.auth.token.resource.Action;
import com.oblatix.open.sdk.auth.token.resource.GeneralResourceTokenGenerator;
import com.oblatix.open.sdk.auth.token.resource.GeneralResourceTokenParam;
import com.oblatix.open.sdk.auth.token.resource.GeneralResourceTokenValidator;
import com.oblatix.open.sdk.auth.token.rtc.RTCParams;
import com.oblatix.open.sdk.auth.token.rtc.RTCTokenGenerator;
import com.oblatix.open.sdk.auth.token.rtc.RTCTokenValidator;
import com.oblatix.open.sdk.auth.token.stream.StreamParams;
import com.oblatix.open.sdk.auth.token.stream.StreamTokenGenerator;
import com.oblatix.open.sdk.auth.token.stream.StreamTokenValidator;
import com.oblatix.open.sdk.auth.token.stream.StreamType;
import com.oblatix.open.sdk.utils.TimeIterable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Each generator's token validates with its validator; changed and refused tokens fail with their code.
 */
class TokenJobsTest {

    /**
     * 32 hex characters each; a later test expects init to reject a four-character key. OTHER_SK
     * has SK's length but differs from it, so tokens signed with SK must fail the signature check
     * under it.
     */
    static final String AK = "0123456789abcdef0123456789abcdef";
    static final String SK = "fedcba9876543210fedcba9876543210";
    static final String OTHER_SK = "00000000000000000000000000000000";

    /**
     * Pairs the varargs as key then value: an odd count throws ArrayIndexOutOfBoundsException, a
     * non-String key throws ClassCastException, and a repeated key keeps its last value.
     */
    static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** Changes one character in the middle of a token. */
    static String tamper(String token) {
        // The middle character is always changed, to 'B' if it was 'A' and to 'A' otherwise; for
        // example, a 10-character token changes at index 5.
        int i = token.length() / 2;
        return token.substring(0, i) + (token.charAt(i) == 'A' ? 'B' : 'A') + token.substring(i + 1);
    }

    @Test
    void rtcTokenRoundTripAndRefusals() {
        RTCTokenGenerator generator = new RTCTokenGenerator();
        generator.init(AK, SK);
        String token = generator.generateToken(RTCParams.builder().userId("u1").roomId("r1").appid("app").expire(600).build());
        // RTC tokens are expected to lack the tk. prefix that device tokens carry.
        assertFalse(token.startsWith("tk."));

        // Outside arguments may be null for RTC tokens, and the restored params keep roomId and
        // the 600-second lifetime.
        ValidateResult<RTCParams> ok = new RTCTokenValidator().validateToken(token, null, SK);
        assertTrue(ok.isSuccess(), ok.getMessage());
        assertEquals("r1", ok.getParams().getRoomId());
        assertEquals(600, ok.getParams().getExpire());

        assertEquals(ValidateCodeEnum.SIGNATURE_FAILURE, new RTCTokenValidator().validateToken(token, null, OTHER_SK).getCode());
        // A changed character may break either the format or the signature, so only failure is
        // asserted, not a specific code.
        assertFalse(new RTCTokenValidator().validateToken(tamper(token), null, SK).isSuccess());
        assertEquals(ValidateCodeEnum.TOKEN_FORMAT_ERROR, new RTCTokenValidator().validateToken("not a token", null, SK).getCode());

        // 压缩后比原数据大的短对象也能还原
        DefaultParamCodec codec = new DefaultParamCodec(TokenType.RTC_v1);
        JSONObject small = new JSONObject();
        small.put("u", "x");
        assertEquals("x", codec.decode(codec.encode(small)).getString("u"));
    }

    @Test
    void streamTokenNeedsTheSerialOutside() {
        StreamTokenGenerator generator = new StreamTokenGenerator();
        generator.init(AK, SK);
        String token = generator.generateToken(StreamParams.builder().deviceSerial("D123").channelNo("1")
                .expire(600).actionType(StreamType.PLAYBACK).appid("app").build());

        // The map holds deviceSerial x but SN D123, yet success with serial D123 is expected, so
        // the SN entry is what the check is expected to use.
        ValidateResult<StreamParams> ok = new StreamTokenValidator().validateToken(token, args("deviceSerial", "x", "SN", "D123"), SK);
        assertTrue(ok.isSuccess(), ok.getMessage());
        assertEquals("D123", ok.getParams().getDeviceSerial());
        assertEquals(StreamType.PLAYBACK, ok.getParams().getActionType());
        assertEquals("app", ok.getParams().getAppid());

        // A different outside serial is expected to give SIGNATURE_FAILURE rather than a parameter
        // mismatch.
        assertEquals(ValidateCodeEnum.SIGNATURE_FAILURE,
                new StreamTokenValidator().validateToken(token, args("sn", "OTHER"), SK).getCode());
        // No serial outside, or a token missing its first three characters, is expected to throw
        // instead of returning a failure.
        assertThrows(IllegalArgumentException.class, () -> new StreamTokenValidator().validateToken(token, args("cno", "1"), SK));
        assertThrows(IllegalArgumentException.class, () -> new StreamTokenValidator().validateToken(token.substring(3), args("sn", "D123"), SK));
    }

    @Test
    void nonDeviceTokenChecksAttributesBusinessAndDisallowedFields() {
        NonDeviceOpsTokenGenerator generator = new NonDeviceOpsTokenGenerator();
        generator.init(AK, SK);
        NonDeviceOpsParams params = NonDeviceOpsParams.builder().appid("app").userId("u1").expire(600).urlPattern("/api/*").build();
        params.setAttribute("role", "admin");
        String token = generator.generateToken(params);
        NonDeviceOpsTokenValidator validator = new NonDeviceOpsTokenValidator();

        // APPID in capitals is accepted, and the role argument is checked against the signed
        // attribute.
        ValidateResult<NonDeviceOpsParams> ok = validator.validateToken(token, args("APPID", "app", "role", "admin"), SK);
        assertTrue(ok.isSuccess(), ok.getMessage());
        assertEquals("admin", ok.getParams().getAttribute("role"));
        assertEquals("/api/*", ok.getParams().getUrlPattern());

        // Each call changes one outside value against the token: the role attribute, the appid,
        // then an extra userId.
        assertEquals(ValidateCodeEnum.PARAM_DIFFERENT_WITH_TOKEN, validator.validateToken(token, args("appid", "app", "role", "guest"), SK).getCode());
        assertEquals(ValidateCodeEnum.PARAM_DIFFERENT_WITH_TOKEN, validator.validateToken(token, args("appid", "other", "role", "admin"), SK).getCode());
        assertEquals(ValidateCodeEnum.PARAM_DIFFERENT_WITH_TOKEN, validator.validateToken(token, args("appid", "app", "role", "admin", "userId", "u2"), SK).getCode());
        // deviceSerial is a refused argument for this token kind, while a null map is expected to
        // throw IllegalStateException.
        assertEquals(ValidateCodeEnum.HAS_DISALLOW_FIELD, validator.validateToken(token, args("appid", "app", "deviceSerial", "D1"), SK).getCode());
        assertThrows(IllegalStateException.class, () -> validator.validateToken(token, null, SK));

        // Adding up to six more attributes on top of role is expected to hit
        // IllegalArgumentException before the loop ends.
        assertThrows(IllegalArgumentException.class, () -> {
            for (int i = 0; i < 6; i++) {
                params.setAttribute("k" + i, "v");
            }
        });
    }

    @Test
    void deviceTokenChecksSerialAndChannel() {
        DeviceGeneralTokenGenerator generator = new DeviceGeneralTokenGenerator();
        generator.init(AK, SK);
        DeviceGeneralParams params = DeviceGeneralParams.builder().deviceSerial("D123").channelNo("2").appid("app")
                .action("ptz").expire(600).build();
        String token = generator.generateToken(params);
        DeviceGeneralTokenValidator validator = new DeviceGeneralTokenValidator();

        // All three marked fields of DeviceGeneralParams are supplied under their outside names.
        ValidateResult<DeviceGeneralParams> ok = validator.validateToken(token, args("deviceSerial", "D123", "channelNo", "2", "appid", "app"), SK);
        assertTrue(ok.isSuccess(), ok.getMessage());
        assertEquals("ptz", ok.getParams().getAction());
        // Channel 3 against the signed 2 is reported as a parameter mismatch.
        assertEquals(ValidateCodeEnum.PARAM_DIFFERENT_WITH_TOKEN,
                validator.validateToken(token, args("deviceSerial", "D123", "channelNo", "3", "appid", "app"), SK).getCode());
        // The token kind is readable from the token alone, without any secret.
        assertEquals(TokenType.DeviceGeneral, TokenBase.getTokenType(token));
    }

    @Test
    void resourceTokenCarriesPolicyAndExpires() {
        GeneralResourceTokenGenerator generator = new GeneralResourceTokenGenerator();
        generator.init(AK, SK);
        GeneralResourceTokenParam param = new GeneralResourceTokenParam();
        param.setAppid("app");
        param.setExpire(600);
        Action action = new Action("download");
        action.getAttributes().put("bucket", "b1");
        param.addAction(action);
        String token = generator.generateToken(param);

        // Resource tokens are checked with no outside arguments, and the policy list and action
        // attributes come back intact.
        ValidateResult<GeneralResourceTokenParam> ok = new GeneralResourceTokenValidator().validateToken(token, SK);
        assertTrue(ok.isSuccess(), ok.getMessage());
        assertEquals("b1", ok.getParams().getPolicy().get(0).getAttributes().get("bucket"));
        assertEquals(ValidateCodeEnum.SIGNATURE_FAILURE, new GeneralResourceTokenValidator().validateToken(token, OTHER_SK).getCode());

        // A 1-second lifetime starting 100 seconds ago makes the new token already about 99
        // seconds past its end.
        param.setExpire(1);
        param.setTime(System.currentTimeMillis() / 1000 - 100);
        String expired = generator.generateToken(param);
        assertEquals(ValidateCodeEnum.EXPIRED, new GeneralResourceTokenValidator().validateToken(expired, SK).getCode());

        // An empty policy list is expected to be refused at generation time.
        param.setPolicy(new ArrayList<>());
        assertThrows(IllegalArgumentException.class, () -> generator.generateToken(param));
    }

    @Test
    void tokenTypeAndSecretLookupByAppKeyInToken() {
        NonDeviceOpsTokenGenerator generator = new NonDeviceOpsTokenGenerator();
        generator.init(AK, SK);
        String token = generator.generateToken(NonDeviceOpsParams.builder().appid("app").userId("u").expire(60).build());
        assertEquals(TokenType.NonDeviceGeneral, TokenBase.getTokenType(token));
        // A string without a known token shape is expected to throw rather than return a type.
        assertThrows(IllegalArgumentException.class, () -> TokenBase.getTokenType("op.abc"));

        Map<String, String> secrets = Map.of(AK, SK);
        // With a null secret, the validator looks up SK through the function, using the AppKey
        // inside the token, and reports that AppKey in the result.
        ValidateResult<NonDeviceOpsParams> ok = new NonDeviceOpsTokenValidator().setSecretKeyFunction(secrets::get)
                .validateToken(token, args("appid", "app"), null);
        assertTrue(ok.isSuccess(), ok.getMessage());
        assertEquals(AK, ok.getAppKey());

        // A function that returns null gives MISS_SECRETKEY, while no function at all is expected
        // to throw IllegalStateException.
        assertEquals(ValidateCodeEnum.MISS_SECRETKEY, new NonDeviceOpsTokenValidator().setSecretKeyFunction(ak -> null)
                .validateToken(token, args("appid", "app"), null).getCode());
        assertThrows(IllegalStateException.class, () -> new NonDeviceOpsTokenValidator().validateToken(token, args("appid", "app"), null));
        // A key pair cannot be shorter than expected, and an initialised generator is expected to
        // refuse a second init.
        assertThrows(IllegalArgumentException.class, () -> new NonDeviceOpsTokenGenerator().init("0123", SK));
        assertThrows(IllegalArgumentException.class, () -> generator.init(AK, SK));
    }

    @Test
    void oneTimeTokensHaveRedisKeys() {
        StreamTokenGenerator generator = new StreamTokenGenerator();
        generator.init(AK, SK);
        // A one-time flag survives the round trip.
        String once = generator.generateToken(StreamParams.builder().deviceSerial("D1").channelNo("1").expire(60).useOnceOnly(true).build());
        StreamParams params = new StreamTokenValidator().validateToken(once, args("sn", "D1"), SK).getParams();
        assertTrue(params.isUseOnceOnly());
        String again = generator.generateToken(StreamParams.builder().deviceSerial("D1").channelNo("1").expire(60).useOnceOnly(true).build());
        // Identical params generated twice must still give distinct redis keys.
        assertNotEquals(params.toRedisKey(), new StreamTokenValidator().validateToken(again, args("sn", "D1"), SK).getParams().toRedisKey());
        // A one-time token with a 3600-second lifetime is expected to be refused, while 60 seconds
        // is accepted.
        assertThrows(IllegalArgumentException.class, () -> generator.generateToken(StreamParams.builder().deviceSerial("D1")
                .channelNo("1").expire(3600).useOnceOnly(true).build()));
        // Params of a kind without one-time support are expected to throw on toRedisKey.
        assertThrows(UnsupportedOperationException.class, () -> new NonDeviceOpsParams().toRedisKey());
    }

    @Test
    void timeIterableWalksTruncatedDates() {
        Date start = new GregorianCalendar(2024, Calendar.FEBRUARY, 27, 15, 30).getTime();
        Date end = new GregorianCalendar(2024, Calendar.MARCH, 1, 8, 0).getTime();
        List<Date> days = new ArrayList<>();
        // The day walk yields the start's day, truncated to midnight, and the two days after it,
        // including the leap day; the end's own day is left out by default.
        new TimeIterable(start, end, Calendar.DATE).forEach(days::add);
        assertEquals(List.of(new GregorianCalendar(2024, Calendar.FEBRUARY, 27).getTime(),
                new GregorianCalendar(2024, Calendar.FEBRUARY, 28).getTime(),
                new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime()), days);
        days.clear();
        // Month steps with the end included give two dates: the start's month and the end's month.
        new TimeIterable(start, end, Calendar.MONTH).setIncludeEndDate(true).forEach(days::add);
        assertEquals(2, days.size());
    }
}
