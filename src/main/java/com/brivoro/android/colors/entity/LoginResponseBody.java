package com.brivoro.android.colors.entity;

/**
 * Body of the profile and logout responses. Callers read only the envelope's code, so it keeps
 * nothing.
 */
public class LoginResponseBody {
}
