package com.syvitia.android.wegamers.auth;

public final class R {
	public static final class drawable {
		public static final int btn_general_level_1_selector = 2130837507;
		public static final int btn_general_level_2_selector = 2130837508;
		public static final int circle = 2130837515;
		public static final int ic_auth = 2130837611;
	}

	public static final class color {
		public static final int btn_level_1_text_color_selector = 2131492937;
	}

	public static final class layout {
		public static final int activity_auth = 2130968576;
	}

	public static final class id {
		public static final int ll_top = 2131558455;
		public static final int tv_label = 2131558457;
		public static final int tv_igg_id = 2131558456;
		public static final int tv_content = 2131558458;
		public static final int btn_auth = 2131558459;
		public static final int btn_cancel = 2131558460;
	}
}
