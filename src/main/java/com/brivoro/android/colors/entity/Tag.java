package com.brivoro.android.colors.entity;

import java.io.Serializable;

/**
 * One entry of a product's "tags". Nothing reads its contents, so it keeps none.
 */
public class Tag implements Serializable {
}
