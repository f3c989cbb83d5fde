package com.brivoro.android.colors.resources;

import com.brivoro.android.colors.R;

/**
 * Attribute arrays of the app's custom views, in the index order their code reads (and in
 * ascending id order, as obtainStyledAttributes needs). Declared in res/values/attrs.xml.
 */
public final class Styleable {

    /**
     * 0 max, 1 progress, 2 showValue, 3 label left margin (dp), 4 label top margin (dp),
     * 5 label text size (sp), 6 prefix, 7 suffix.
     */
    public static final int[] BrivoroSeekBar = {
            R.attr.seekMax,
            R.attr.seekProgress,
            R.attr.seekShowValue,
            R.attr.seekTextMarginLeft,
            R.attr.seekTextMarginTop,
            R.attr.seekTextSize,
            R.attr.seekValuePrefix,
            R.attr.seekValueSuffix
    };
}
