package com.torrelia.locaenterprise;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
