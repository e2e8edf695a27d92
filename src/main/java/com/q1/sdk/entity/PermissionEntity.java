/*
 * Immutable: all three strings are final and set only by the constructor, so one entity can be
 * shared and shown repeatedly. Nothing checks them, so a null passed in stays null.
 */
package com.q1.sdk.entity;

/**
 * A runtime permission with the name and purpose shown to the player before asking for it.
 */
public class PermissionEntity {
    private final String permission;
    private final String permissionName;
    private final String permissionDesc;

    public PermissionEntity(String permission, String permissionName, String permissionDesc) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionDesc = permissionDesc;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }
}
