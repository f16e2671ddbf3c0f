/*
 * Converts between a token's JSON document and its string form, tagged with one token type.
 */
package com.oblatix.open.sdk.auth.token;

import com.alibaba.fastjson.JSONObject;

public interface ParameterCodec {


    String encode(JSONObject obj);


    JSONObject decode(String token);


    TokenType getTokenType();
}
