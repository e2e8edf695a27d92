/*
 * Read-only holder with no setters or constructor, so nothing here sets its two fields; they come
 * from the parsed answer.
 */
package com.q1.sdk.entity;

/**
 * Whether an account to bind a guest to has a mobile, and which (BINDING_CHECK).
 */
public class BindingEntity {
    private boolean isBindMobile;
    private String mobile;

    public boolean isBindMobile() {
        return isBindMobile;
    }

    public String getMobile() {
        return mobile;
    }
}
