/*
 * Marks a field whose stored name differs from its Java field name.
 */
package com.github.ralnetra.warm.data.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体映射字段名
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBField {
    /**
     * Replaces the Java name in getFieldName; getSqlFieldName still snake-cases it.
     */
    String value();
}
