package com.zalnetix.SmashBrick;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
