/*
 * Checks how PageContext picks a Pageable: a default of the first page of ten that keeps the given
 * sort, or the first non-null result from the registered getters, taken in the order they were
 * added.
 */
package com.github.ralnetra.warm.data.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

class PageContextTest {

    @AfterEach
    void clearGetters() {
        // The getter list outlives a single test, so clearing it keeps one test's getters from
        // deciding another's page.
        PageContext.getPageGetter().clear();
    }

    @Test
    void defaultIsFirstPageOfTenKeepingSort() {
        Sort sort = Sort.by("name");
        assertEquals(PageRequest.of(0, 10, sort), PageContext.getPageRequest(sort));
    }

    @Test
    void firstNonNullGetterWins() {
        Pageable first = PageRequest.of(2, 5);
        PageContext.getPageGetter().add(sort -> null);
        PageContext.getPageGetter().add(sort -> first);
        PageContext.getPageGetter().add(sort -> PageRequest.of(3, 7));
        assertSame(first, PageContext.getPageRequest());
    }
}
