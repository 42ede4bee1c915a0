package com.github.ralnetra.warm.data.common;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Hands the application context to code that Spring does not create. Spring sets it when this
 * class is made a bean; until then getAppCtx() returns null.
 */
public class SpringContext implements ApplicationContextAware {

    private static ApplicationContext appCtx;

    public static ApplicationContext getAppCtx() {
        return appCtx;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        appCtx = applicationContext;
    }
}
