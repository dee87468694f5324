package com.prilelin.manlyphotoeditor.permission;

import android.Manifest;

/**
 * Permission sets the screens ask for.
 */
public class PermissionGroups {

    /** External storage, requested by every themed screen with code 1011. */
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * What the main screen needs before it builds its content. Only storage: it waits for the
     * themed screens' 1011 request, which asks for storage alone.
     */
    public static final String[] REQUIRED_PERMISSIONS = STORAGE_PERMISSIONS;
}
