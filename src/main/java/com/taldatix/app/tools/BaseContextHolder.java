/*
 * A second singleton of ContextHolder: its context is set and read apart from the one behind
 * ContextHolder.getInstance().
 */
package com.taldatix.app.tools;

/**
 * Holds the application's base context.
 */
public class BaseContextHolder extends ContextHolder {
    private static final BaseContextHolder instance = new BaseContextHolder();

    public static BaseContextHolder getInstance() {
        return instance;
    }
}
