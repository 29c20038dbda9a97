package com.talmevio.happyle.dangbei;

public final class R {
	public static final class attr {
	}
	public static final class anim {
		public static final int umeng_fb_slide_in_from_left=0x7f040000;
		public static final int umeng_fb_slide_in_from_right=0x7f040001;
		public static final int umeng_fb_slide_out_from_left=0x7f040002;
		public static final int umeng_fb_slide_out_from_right=0x7f040003;
		public static final int umeng_xp_fade_in=0x7f040004;
		public static final int umeng_xp_fade_out=0x7f040005;
		public static final int umeng_xp_large_gallery_in=0x7f040006;
		public static final int umeng_xp_progressbar=0x7f040007;
		public static final int umeng_xp_push_down_out=0x7f040008;
		public static final int umeng_xp_push_up_in=0x7f040009;
		public static final int umeng_xp_push_up_out=0x7f04000a;
		public static final int umeng_xp_slide_in_from_bottom=0x7f04000b;
		public static final int umeng_xp_slide_in_from_left=0x7f04000c;
		public static final int umeng_xp_slide_in_from_right=0x7f04000d;
		public static final int umeng_xp_slide_in_from_top=0x7f04000e;
		public static final int umeng_xp_slide_out_from_bottom=0x7f04000f;
		public static final int umeng_xp_slide_out_from_left=0x7f040010;
		public static final int umeng_xp_slide_out_from_right=0x7f040011;
		public static final int umeng_xp_slide_out_from_top=0x7f040012;
		public static final int umeng_xp_zoom_in=0x7f040013;
		public static final int umeng_xp_zoom_out=0x7f040014;
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
		public static final int notice=0x7f020001;
		public static final int splash=0x7f020002;
	}
	public static final class layout {
		public static final int activity_you_dao=0x7f030000;
		public static final int webview_popup=0x7f030001;
	}
    public static final class string {
        public static final int g_class_name=0x7f060000;
        public static final int app_name=0x7f060001;
    }
	public static final class style {
	    public static final int AppBaseTheme=0x7f050000;
	    public static final int AppTheme=0x7f050001;
	}
	public static final class id {
	    public static final int webview=0x7f070000;
	    public static final int progressBar=0x7f070001;
	    public static final int progressBar1=0x7f070002;
	}
}
