package com.syvitia.castleclash_pt;

public final class BuildConfig {
	public final static int VERSION_CODE = 1400810;
	public final static String VERSION_NAME = "1.4.81";
	public final static boolean DEBUG = false;
	public static final String APPLICATION_ID = "";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
}
