package com.oblatix.open.sdk.auth.token.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记Token参数中需与外部业务参数比对的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BusinessField {

    /**
     * 字段在Token中的名称
     */
    String value();

    /**
     * 外部参数中对应的名称，依次查找
     */
    String[] bizNames();

    /**
     * 外部参数未传入时是否放过
     */
    boolean optional() default false;
}
