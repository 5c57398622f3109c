/*
 * Holds one compile-time boolean constant, DEBUG, set to false.
 */
package com.elvalio.config;

/**
 * Build-time flags.
 */
public final class BuildFlags {
    public static final boolean DEBUG = false;
}
