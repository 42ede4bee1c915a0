/*
 * Checks EasyDataUtil against small annotated classes: how field names become column names, which
 * values count as empty, which cipher field combinations getFields refuses, that
 * getSingletonInstance builds one instance under concurrent calls, and where getLikeValue puts
 * wildcards. Each nested class feeds one of these checks.
 */
package com.github.ralnetra.warm.data.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class EasyDataUtilTest {

    static class Query {
        static String constant;
        @Ignore
        private String skipped;
        @DBField("userName")
        private String name;
        @TableAlias("t")
        private String userName;
        /**
         * The name attribute replaces the field name before snake-casing, so this field maps to
         * t.real_name.
         */
        @TableAlias(value = "t", name = "realName")
        private String alias;
        /**
         * A blank name falls back to the field name, giving t.blank_alias.
         */
        @TableAlias(value = "t", name = "  ")
        private String blankAlias;
        /**
         * Cipher data combined with In is accepted, unlike the four classes below.
         */
        @CipherData
        @In
        private List<String> phones;
    }

    static class CipherLike {
        @CipherData
        @Like
        private String value;
    }

    static class CipherRegexp {
        @CipherData
        @Regexp
        private String value;
    }

    static class CipherGreaterThan {
        @CipherData
        @GreaterThan
        private String value;
    }

    static class CipherLessThan {
        @CipherData
        @LessThan
        private String value;
    }

    /**
     * CREATED is never reset, so the check for exactly one creation holds only while no other test
     * builds a Slow.
     */
    static class Slow {
        static final AtomicInteger CREATED = new AtomicInteger();

        Slow() throws InterruptedException {
            CREATED.incrementAndGet();
            // The sleep keeps the first construction running while the second thread asks, so an
            // unguarded creation would show up as a count of two.
            Thread.sleep(200);
        }
    }

    @Test
    void columnNaming() {
        assertEquals("user_name", EasyDataUtil.convertFieldName("userName"));
        // Each capital gets an underscore before it and is lower-cased, with no leading
        // underscore: URL gives u_r_l.
        assertEquals("u_r_l", EasyDataUtil.convertFieldName("URL"));
        List<DynamicField> fields = EasyDataUtil.getFields(Query.class);
        assertEquals("userName", fields.get(0).getName());
        assertEquals(Arrays.asList("user_name", "t.user_name", "t.real_name", "t.blank_alias", "phones"),
                fields.stream().map(DynamicField::getSqlName).collect(Collectors.toList()));
    }

    @Test
    void blankValuesAreIgnored() {
        // Null, blank strings and an empty list are skipped, while a padded non-blank string, zero
        // and an empty set are kept as filter values.
        assertTrue(EasyDataUtil.isIgnore((Object) null));
        assertTrue(EasyDataUtil.isIgnore(""));
        assertTrue(EasyDataUtil.isIgnore("  "));
        assertTrue(EasyDataUtil.isIgnore(new ArrayList<>()));
        assertFalse(EasyDataUtil.isIgnore(" a "));
        assertFalse(EasyDataUtil.isIgnore(0));
        assertFalse(EasyDataUtil.isIgnore(Collections.emptySet()));
    }

    @Test
    void cipherFieldsRejectFuzzyAndComparison() {
        for (Class<?> cl : new Class<?>[] {CipherLike.class, CipherRegexp.class, CipherGreaterThan.class,
                CipherLessThan.class}) {
            // The class name is the failure message, so a failing case names the offending
            // combination.
            assertThrows(UnsupportedOperationException.class, () -> EasyDataUtil.getFields(cl), cl.getName());
        }
    }

    @Test
    void singletonIsCreatedOnceWhenAskedAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Future<Slow> first = pool.submit(() -> EasyDataUtil.getSingletonInstance(Slow.class));
        Future<Slow> second = pool.submit(() -> EasyDataUtil.getSingletonInstance(Slow.class));
        assertSame(first.get(), second.get());
        assertEquals(1, Slow.CREATED.get());
        pool.shutdown();
    }

    @Test
    void likePatterns() {
        // The second and third arguments choose a leading and a trailing wildcard: ab with only
        // the second true gives %ab.
        assertEquals("%ab%", EasyDataUtil.getLikeValue("ab", true, true));
        assertEquals("ab%", EasyDataUtil.getLikeValue("ab", false, true));
        assertEquals("%ab", EasyDataUtil.getLikeValue("ab", true, false));
    }
}
