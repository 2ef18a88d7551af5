package com.privenix.core;

/**
 * Build constants of the core module (release build).
 */
public final class BuildConfig
{
    public static final boolean DEBUG = false;
}
