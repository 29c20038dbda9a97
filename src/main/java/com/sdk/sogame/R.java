package com.sdk.sogame;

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
		public static final int webview_popup 		= 0x7f030001;
	}
	
	/**
	 * id资源添加在该段中
	 */
	public static final class id {
		/**
		 * 进度条
		 */
		public static final int progressBar 	= 0x7f070001;
		/**
		 * 进度条2
		 */
		public static final int progressBar1 	= 0x7f070002;
		/**
		 * webview
		 */
		public static final int webview		 	= 0x7f070000;
	}
}
