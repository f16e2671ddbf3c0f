/*
 * Holds the inputs of a resource token: app id, an ordered action policy, the lifetime in seconds
 * and the creation time in seconds.
 */
package com.oblatix.open.sdk.auth.token.resource;

import com.oblatix.open.sdk.auth.token.rule.AppIdCheckable;
import com.oblatix.open.sdk.auth.token.rule.ExpireTimeCheckable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class GeneralResourceTokenParam implements AppIdCheckable, ExpireTimeCheckable {
    private List<Action> policy = new ArrayList<>();
    private String appid;
    private int expire;
    // 生成的时间
    private long time;

    public void addAction(Action action) {
        this.policy.add(action);
    }

    @Override
    public long tokenExpireTime() {
        // Converts seconds to milliseconds, so time 1000 and expire 600 give 1600000.
        return (time + expire) * 1000;
    }
}
