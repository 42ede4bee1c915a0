/*
 * Describes one queryable field as built by EasyDataUtil.getFields: its Java and SQL names, the
 * reflective Field, and each query annotation, which is null when absent. Lombok generates the
 * accessors, while the hand-written isX methods only report whether an annotation is present.
 */
package com.github.ralnetra.warm.data.common.bean;

import com.github.ralnetra.warm.data.common.EasyDataUtil;
import com.github.ralnetra.warm.data.common.annotation.CipherData;
import com.github.ralnetra.warm.data.common.annotation.GreaterThan;
import com.github.ralnetra.warm.data.common.annotation.In;
import com.github.ralnetra.warm.data.common.annotation.LessThan;
import com.github.ralnetra.warm.data.common.annotation.Like;
import com.github.ralnetra.warm.data.common.annotation.Regexp;

import java.lang.reflect.Field;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class DynamicField {
    private static final Logger log = LoggerFactory.getLogger(DynamicField.class);
    private String name;
    private String sqlName;
    private Field field;
    private Like like;
    private Regexp regexp;
    private GreaterThan gt;
    private LessThan lt;
    private In in;
    private CipherData cipher;

    public boolean isLike() {
        return like != null;
    }

    public boolean isRegexp() {
        return regexp != null;
    }

    public boolean isGt() {
        return gt != null;
    }

    public boolean isLt() {
        return lt != null;
    }

    public boolean isIn() {
        return in != null;
    }

    public boolean isCipher() {
        return cipher != null;
    }

    /**
     * Any reflective failure, such as passing an object of another class, is logged at debug level
     * and returns null, the same result as a field that holds null.
     */
    public Object getValue(Object e) {
        try {
            return field.get(e);
        } catch (Exception e1) {
            log.debug("获取属性{}值失败！", name);
            return null;
        }
    }

    public String getLikeValue(Object value) {
        if (like == null) {
            return null;
        }
        return EasyDataUtil.getLikeValue(like, value);
    }
}
