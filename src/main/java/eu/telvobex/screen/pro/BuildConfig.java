package eu.telvobex.screen.pro;

/**
 * file with configuration, version compilation
 */

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
