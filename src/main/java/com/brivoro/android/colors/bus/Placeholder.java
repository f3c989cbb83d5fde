/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivoro.android.colors.bus;

public class Placeholder {
}
