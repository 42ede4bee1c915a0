/*
 * Marks a field queried with a LIKE pattern built by EasyDataUtil.getLikeValue.
 */
package com.github.ralnetra.warm.data.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Like {
    /**
     * Adds a leading "%"; with both defaults, "abc" becomes "%abc%".
     */
    boolean usePrefix() default true;

    /**
     * Adds a trailing "%".
     */
    boolean useSuffix() default true;
}
