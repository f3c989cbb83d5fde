package com.brivoro.android.colors.model;

/**
 * The enum for app version status
 */
public enum AppVersionStatus {

    /**
     * User is using the latest version
     */
    USING_LATEST,

    /**
     * A new version of this app is available but doesn't forcibly need to update
     */
    NEW_VERSION_AVAILABLE,

    /**
     * User must update this app in order to use
     */
    UPDATE_REQUIRED
}
