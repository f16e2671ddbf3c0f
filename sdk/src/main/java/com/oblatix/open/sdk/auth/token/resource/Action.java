/*
 * One policy entry of a resource token: an action name plus free string attributes.
 */
package com.oblatix.open.sdk.auth.token.resource;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * 资源Token的策略项：操作名及其属性
 */
@Getter
@ToString
public class Action {

    private final String name;

    /**
     * Final but mutable: callers fill it through the getter, as the tests do with put.
     */
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public Action(String name) {
        this.name = name;
    }
}
