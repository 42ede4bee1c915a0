/*
 * Qualifies a field's column with a table alias when getSqlFieldName builds it.
 */
package com.github.ralnetra.warm.data.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The result is value + "." + the snake-cased column; a non-blank name replaces the field name
 * first.
 */
@Documented
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface TableAlias {
    /**
     * 表别名
     * */
    String value();

    /**
     * 表字段名称<br/>
     * 不传则根据对象属性名称生成查询字段
     * */
    String name() default "";
}
