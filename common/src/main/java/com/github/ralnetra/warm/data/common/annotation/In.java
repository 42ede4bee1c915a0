/*
 * Marks a field whose value must lie in a given collection; getFields copies it to
 * DynamicField.in, and CipherData fields may still use it.
 */
package com.github.ralnetra.warm.data.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 一般用在集合字段上，属性值必须在指定集合中
 */
@Documented
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface In {
    String dbName() default "";
}
