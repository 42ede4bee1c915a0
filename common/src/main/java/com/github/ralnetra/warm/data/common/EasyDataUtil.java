/*
 * Turns a class's declared fields into cached DynamicField descriptors by reflection, and supplies
 * the small string helpers they rely on. getFields skips static and @Ignore fields, takes each
 * name from getFieldName and each column from getSqlFieldName, and copies the query annotations
 * onto the descriptor. Two static maps hold process-wide state: CACHE for field lists and
 * CLASS_CACHE for objects made by getSingletonInstance. The other helpers decide when a value
 * counts as blank and build LIKE patterns.
 */
package com.github.ralnetra.warm.data.common;

import com.github.ralnetra.warm.data.common.annotation.CipherData;
import com.github.ralnetra.warm.data.common.annotation.DBField;
import com.github.ralnetra.warm.data.common.annotation.GreaterThan;
import com.github.ralnetra.warm.data.common.annotation.Ignore;
import com.github.ralnetra.warm.data.common.annotation.In;
import com.github.ralnetra.warm.data.common.annotation.LessThan;
import com.github.ralnetra.warm.data.common.annotation.Like;
import com.github.ralnetra.warm.data.common.annotation.Regexp;
import com.github.ralnetra.warm.data.common.annotation.TableAlias;
import com.github.ralnetra.warm.data.common.bean.DynamicField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EasyDataUtil {
    /**
     * Keyed by the class's type name and filled on first use. Entries are never removed, so each
     * class's field list is built once, or once by each of several first uses at the same time.
     */
    private static final Map<String, List<DynamicField>> CACHE = new ConcurrentHashMap<>(32);

    /**
     * Read and written only inside the synchronized getSingletonInstance, which keeps this plain
     * HashMap consistent between threads.
     */
    private static final Map<String, Object> CLASS_CACHE = new HashMap<>(32);

    /**
     * True for a non-empty String and for any other non-null object, so hasLength(0) and
     * hasLength(emptyList) are both true.
     */
    public static boolean hasLength(Object str) {
        if (str instanceof String) {
            return !((String) str).isEmpty();
        }
        return str != null;
    }

    /**
     * Null, "" and whitespace-only strings such as "  \t" are blank; a non-null object that is not
     * a String is never blank.
     */
    public static boolean isBlank(Object str) {
        if (hasLength(str)) {
            if (str instanceof String) {
                int strLen = str.toString().length();
                for (int i = 0; i < strLen; i++) {
                    if (!Character.isWhitespace(str.toString().charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Puts an underscore before each uppercase letter except at index 0 and lowercases everything:
     * "userName" gives "user_name", "Name" gives "name", and "userID" gives "user_i_d".
     */
    public static String convertFieldName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (i > 0 && Character.isUpperCase(ch)) {
                sb.append("_");
            }
            sb.append(Character.toLowerCase(ch));
        }
        return sb.toString();
    }

    public static String getFieldName(Field f) {
        String fieldName = f.getName();
        if (f.isAnnotationPresent(DBField.class)) {
            fieldName = f.getAnnotation(DBField.class).value();
        }
        return fieldName;
    }

    public static String getSqlFieldName(Field f) {
        String fieldName = EasyDataUtil.getFieldName(f);
        final String name;
        if (f.isAnnotationPresent(TableAlias.class)) {
            TableAlias ta = f.getAnnotation(TableAlias.class);
            if (isNotBlank(ta.name())) {
                fieldName = ta.name();
            }
            name = ta.value() + "." + EasyDataUtil.convertFieldName(fieldName);
        } else {
            name = EasyDataUtil.convertFieldName(fieldName);
        }
        return name;
    }

    public static String getLikeValue(Like likeAnnotation, Object value) {
        return getLikeValue(value, likeAnnotation.usePrefix(), likeAnnotation.useSuffix());
    }

    /**
     * The value goes through StringBuilder.append, so null becomes "null"; "abc" gives "%abc%"
     * with both flags and "abc%" with only the suffix.
     */
    public static String getLikeValue(Object value, boolean usePrefix, boolean useSuffix) {
        StringBuilder pattern = new StringBuilder();
        if (usePrefix) {
            pattern.append("%");
        }
        pattern.append(value);
        if (useSuffix) {
            pattern.append("%");
        }
        return pattern.toString();
    }


    public static boolean isIgnore(Field f) {
        return Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Ignore.class);
    }

    /**
     * A value is skipped when it is null, a blank String or an empty List; other objects, such as
     * 0 or an empty Set, count as present.
     */
    public static boolean isIgnore(Object value) {
        return isBlank(value) || value instanceof List && ((List<?>) value).size() == 0;
    }

    /**
     * Creates the object with the declared no-argument constructor on first request and returns
     * that same object afterwards; a failure is rethrown as IllegalStateException and nothing is
     * cached.
     */
    public static synchronized <T> T getSingletonInstance(Class<T> cl) {
        String typeName = cl.getTypeName();
        if (CLASS_CACHE.containsKey(typeName)) {
            return (T) CLASS_CACHE.get(typeName);
        } else {
            try {
                T t = cl.getDeclaredConstructor().newInstance();
                CLASS_CACHE.put(typeName, t);
                return t;
            } catch (Exception e) {
                throw new IllegalStateException("无法创建类实例：" + typeName, e);
            }
        }
    }

    /**
     * Only fields declared on the class itself are read, not inherited ones; setAccessible lets
     * DynamicField.getValue read private fields later.
     */
    public static List<DynamicField> getFields(Class<?> cl) {
        String typeName = cl.getTypeName();
        if (CACHE.containsKey(typeName)) {
            return CACHE.get(typeName);
        }
        Field[] fields = cl.getDeclaredFields();
        List<DynamicField> dynamicFields = new ArrayList<>(fields.length);
        for (Field field : fields) {
            if (!isIgnore(field)) {
                field.setAccessible(true);
                DynamicField f = new DynamicField();
                f.setName(getFieldName(field));
                f.setSqlName(getSqlFieldName(field));
                f.setField(field);
                f.setLike(field.getAnnotation(Like.class));
                f.setRegexp(field.getAnnotation(Regexp.class));
                f.setGt(field.getAnnotation(GreaterThan.class));
                f.setLt(field.getAnnotation(LessThan.class));
                f.setIn(field.getAnnotation(In.class));
                f.setCipher(field.getAnnotation(CipherData.class));
                // A CipherData field may still carry In, but Lt, Gt, Like or Regexp is rejected;
                // throwing here caches nothing, so each later call for the class throws again.
                if (f.isCipher() && (
                        f.isLt() || f.isGt() || f.isLike() || f.isRegexp()
                )) {
                    throw new UnsupportedOperationException("加密字段不支持模糊查询和比较查询操作");
                }
                dynamicFields.add(f);
            }
        }
        // Every caller shares this list through CACHE, so it is wrapped read-only.
        List<DynamicField> unmodifiableList = Collections.unmodifiableList(dynamicFields);
        CACHE.put(typeName, unmodifiableList);
        return unmodifiableList;
    }

    private EasyDataUtil() {
    }

}
