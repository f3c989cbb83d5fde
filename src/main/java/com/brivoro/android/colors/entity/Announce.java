package com.brivoro.android.colors.entity;

import java.io.Serializable;

/**
 * One entry of the home data's "announces". Nothing reads its contents, so it keeps none.
 */
public class Announce implements Serializable {
}
