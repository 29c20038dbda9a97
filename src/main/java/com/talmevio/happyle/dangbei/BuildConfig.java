package com.talmevio.happyle.dangbei;

public final class BuildConfig {

	/**
	 * 是否开启调试
	 */
	public final static boolean DEBUG = true;

}
