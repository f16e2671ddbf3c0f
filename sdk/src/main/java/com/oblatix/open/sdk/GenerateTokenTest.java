/*
 * Command-line round trip for a non-device token: it signs appid, userId and an optional lifetime
 * with the given key pair and prints the token. It then validates that token again, resolving the
 * secret from the AppKey found inside it, and prints the result.
 */
package com.oblatix.open.sdk;

import com.oblatix.open.sdk.auth.token.ValidateResult;
import com.oblatix.open.sdk.auth.token.nondevice.NonDeviceOpsParams;
import com.oblatix.open.sdk.auth.token.nondevice.NonDeviceOpsTokenGenerator;
import com.oblatix.open.sdk.auth.token.nondevice.NonDeviceOpsTokenValidator;

import java.util.HashMap;
import java.util.Map;

public class GenerateTokenTest {

    public static void main(String[] args) {
        // All four leading arguments are required; the fifth is optional.
        if (args.length < 4) {
            System.out.println("Usage: GenerateTokenTest <appKey> <secretKey> <appid> <userId> [expireSeconds]");
            return;
        }
        String appKey = args[0];
        String secretKey = args[1];

        // 生成Token
        NonDeviceOpsTokenGenerator generator = new NonDeviceOpsTokenGenerator();
        generator.init(appKey, secretKey);
        // A fifth argument that is not an integer makes Integer.parseInt throw
        // NumberFormatException; without one the lifetime is 3600 seconds.
        NonDeviceOpsParams params = NonDeviceOpsParams.builder()
                .appid(args[2])
                .userId(args[3])
                .expire(args.length > 4 ? Integer.parseInt(args[4]) : 3600)
                .build();
        String token = generator.generateToken(params);
        System.out.println(token);

        // 按Token中的AppKey查询密钥并校验
        Map<String, Object> bizArgs = new HashMap<>();
        bizArgs.put("appid", args[2]);
        bizArgs.put("userId", args[3]);
        // The secret argument is null, so the key comes from the function, which returns the
        // secret only when the token's AppKey equals the command-line one.
        ValidateResult<NonDeviceOpsParams> result = new NonDeviceOpsTokenValidator()
                .setSecretKeyFunction(ak -> ak.equals(appKey) ? secretKey : null)
                .validateToken(token, bizArgs, null);
        System.out.println(result);
    }
}
