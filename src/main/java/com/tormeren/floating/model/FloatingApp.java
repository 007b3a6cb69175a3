package com.tormeren.floating.model;

/**
 * A game package that the floating overlay serves (AppConfig.floatingApps).
 */
public class FloatingApp {

    /**
     * Fixed at construction; there is no setter.
     */
    private String packageName;

    public FloatingApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
