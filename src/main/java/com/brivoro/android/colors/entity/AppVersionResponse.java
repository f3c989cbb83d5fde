package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivoro.android.colors.model.AppVersionStatus;

/**
 * バージョンチェック
 */
public class AppVersionResponse {
    /**
     * Versions are parsed as numbers in getAppVersionStatus. Missing or unparsable values count as
     * up to date.
     */
    @SerializedName("required_version")
    @Expose
    private String requiredVersion;
    @SerializedName("latest_version")
    @Expose
    private String latestVersion;
    @SerializedName("update_url")
    @Expose
    private String updateUrl;

    public AppVersionStatus getAppVersionStatus() {
        try {
            // Compared as decimals against the built-in 1.4. Required "1.5" gives UPDATE_REQUIRED,
            // and required "1.0" with latest "1.5" gives NEW_VERSION_AVAILABLE.
            Float required_version = Float.valueOf(requiredVersion);
            Float latest_version = Float.valueOf(latestVersion);
            Float current_version = Float.valueOf("1.4");

            if (current_version < required_version) {
                // アップデート必須
                return AppVersionStatus.UPDATE_REQUIRED;
            } else if (current_version < latest_version) {
                // アップデート推奨
                return AppVersionStatus.NEW_VERSION_AVAILABLE;
            } else {
                // 最新ver.
                return AppVersionStatus.USING_LATEST;
            }
        } catch (Exception e) {
            // Null or non-numeric versions throw above and end here, so this check never reports
            // an update.
            return AppVersionStatus.USING_LATEST;
        }
    }

    /**
     * @return The requiredVersion
     */
    public String getRequiredVersion() {
        return requiredVersion;
    }

    /**
     * @param requiredVersion The required_version
     */
    public void setRequiredVersion(String requiredVersion) {
        this.requiredVersion = requiredVersion;
    }

    /**
     * @return The latestVersion
     */
    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * @param latestVersion The latest_version
     */
    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    /**
     * @return The updateUrl
     */
    public String getUpdateUrl() {
        return updateUrl;
    }

    /**
     * @param updateUrl The update_url
     */
    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    @Override
    public String toString() {
        return "AppVersionResponse{" +
                "requiredVersion='" + requiredVersion + '\'' +
                ", latestVersion='" + latestVersion + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                '}';
    }
}
