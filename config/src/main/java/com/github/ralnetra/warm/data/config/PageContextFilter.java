/*
 * Servlet filter that registers a page getter with PageContext and clears the per-thread page
 * after each request. The getter reads page number and size from the current request's parameters,
 * falls back to defaults on bad input, and caches the result per thread.
 */
package com.github.ralnetra.warm.data.config;

import com.github.ralnetra.warm.data.common.PageContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 分页参数的注入
 */
public class PageContextFilter implements Filter {

    public static final String DEF_PAGE_NO_NAME = "current";
    public static final String DEF_PAGE_SIZE_NAME = "pageSize";

    private final String pageNoName;
    private final String pageSizeName;

    /**
     * Uses the parameter names "current" and "pageSize".
     */
    public PageContextFilter() {
        this(DEF_PAGE_NO_NAME, DEF_PAGE_SIZE_NAME);
    }

    public PageContextFilter(String noName, String sizeName) {
        this.pageNoName = noName;
        this.pageSizeName = sizeName;
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        try {
            filterChain.doFilter(servletRequest, servletResponse);
        } finally {
            // Runs in finally so a pooled thread never carries the previous request's page, even
            // when the chain throws.
            PAGE.remove();
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        Filter.super.init(filterConfig);
        // Registered once, when the container initialises the filter; the lambda receives the sort
        // to apply.
        PageContext.getPageGetter().add(sort -> {
            Pageable pageable = PAGE.get();
            // A page cached earlier in the same request wins, and a different sort passed later is
            // ignored.
            if (pageable != null) return pageable;
            int pageNo = 1;
            try {
                // A missing or non-numeric parameter, or no bound request, throws and leaves the
                // default of 1.
                pageNo = Integer.parseInt(getRequest().getParameter(pageNoName));
            } catch (Exception ignored) {
            }
            int pageSize = PageContext.PAGE_SIZE;
            try {
                pageSize = Integer.parseInt(getRequest().getParameter(pageSizeName));
            } catch (Exception ignored) {
            }
            // current=3, pageSize=20 gives zero-based page 2 of size 20; current=0 gives page 0;
            // pageSize=-5 falls back to PageContext.PAGE_SIZE.
            PageRequest pageRequest = PageRequest.of(Math.max(pageNo, 1) - 1, pageSize > 0 ? pageSize : PageContext.PAGE_SIZE, sort);
            setPage(pageRequest);
            return pageRequest;
        });
    }

    private final static ThreadLocal<Pageable> PAGE = new ThreadLocal<>();

    private static void setPage(Pageable page) {
        PAGE.set(page);
    }

    private static HttpServletRequest getRequest() {
        // Null outside a Spring-handled request; the exception below is caught by the getter so
        // defaults apply.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (requestAttributes == null) {
            throw new RuntimeException("无法获取分页参数");
        }
        return requestAttributes.getRequest();
    }
}
