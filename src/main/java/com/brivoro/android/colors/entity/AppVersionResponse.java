package com.brivoro.android.colors.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brivoro.android.colors.model.AppVersionStatus;

/**
 * バージョンチェック
 */
public class AppVersionResponse {
    /**
     * Versions are compared part by part as whole numbers in getAppVersionStatus. Missing or
     * unparsable values count as up to date.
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
            // Compared part by part against the built-in 1.4, so "1.10" is above it. Required "1.5"
            // gives UPDATE_REQUIRED, and required "1.0" with latest "1.5" gives NEW_VERSION_AVAILABLE.
            int required_version = compareVersions(requiredVersion, "1.4");
            int latest_version = compareVersions(latestVersion, "1.4");

            if (required_version > 0) {
                // アップデート必須
                return AppVersionStatus.UPDATE_REQUIRED;
            } else if (latest_version > 0) {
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
     * Compares dotted versions part by part as whole numbers, a missing part counting as 0: "1.10"
     * is above "1.4". Throws on a null or non-numeric version.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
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
