package com.sdk.shenmitv;

/**
 * 自动生成资源的id对应类
 */
public final class R {
	// 样式资源，加在该段中
	public static final class style {
		public static final int AppBaseTheme = 0x7f050000;
		public static final int AppTheme = 0x7f050001;
	}
	
	// Layout布局文件资源，添加在该段中
	public static final class layout {
		public static final int activity_you_dao = 0x7f030000;
	}
}
