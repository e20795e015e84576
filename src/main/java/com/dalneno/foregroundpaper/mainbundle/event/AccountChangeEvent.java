/*
 * Carries one action string, fixed in the constructor and read back through getAction; the class
 * has no setter.
 */
package com.dalneno.foregroundpaper.mainbundle.event;

/** Posted on greenrobot's EventBus when the signed-in account changes. */
public class AccountChangeEvent {
    private final String action;

    public AccountChangeEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
