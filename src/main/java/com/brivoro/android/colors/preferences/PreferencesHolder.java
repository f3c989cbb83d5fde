/*
 * Holds one PreferencesAware reference set through setTarget, where PreferencesAware is an empty
 * marker interface.
 */
package com.brivoro.android.colors.preferences;

public class PreferencesHolder {

    private PreferencesAware target;

    public void setTarget(PreferencesAware target) {
        this.target = target;
    }

    public interface PreferencesAware {

    }
}
