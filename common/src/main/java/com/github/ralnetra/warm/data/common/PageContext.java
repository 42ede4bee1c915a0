/*
 * Picks the Pageable for a query by asking the registered getter functions in list order and
 * taking the first non-null result; when none answers, it falls back to page 0 of PAGE_SIZE items.
 * The getter list is a shared, unsynchronized ArrayList that callers modify through getPageGetter.
 */
package com.github.ralnetra.warm.data.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public final class PageContext {

    public static final int PAGE_SIZE = 10;


    private static final List<Function<Sort, Pageable>> PAGE_GETTER = new ArrayList<>();

    public static List<Function<Sort, Pageable>> getPageGetter() {
        return PAGE_GETTER;
    }

    public static Pageable getPageRequest() {
        return getPageRequest(Sort.unsorted());
    }

    public static Pageable getPageRequest(Sort sort) {
        for (Function<Sort, Pageable> getter : PAGE_GETTER) {
            Pageable pageable = getter.apply(sort);
            if (pageable != null) {
                return pageable;
            }
        }
        return PageRequest.of(0, PAGE_SIZE, sort);
    }

    private PageContext() {
    }
}
