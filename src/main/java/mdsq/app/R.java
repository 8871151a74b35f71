package mdsq.app;

public final class R {
	public static final class attr {
	}
	public static final class dimen {
		public static final int title_text_margin = 0x7f050000;
		/**
		 * 主要的按钮的文字大小
		 */
		public static final int main_btn_text_size = 0x7f050001;
		/**
		 * 主要的按钮的宽度
		 */
		public static final int main_btn_width = 0x7f050002;
		/**
		 * 主要的按钮的高度
		 */
		public static final int main_btn_height = 0x7f050003;
		/**
		 * 主要的按钮的边距
		 */
		public static final int main_btn_margin_top = 0x7f050004;
		public static final int query_date_width = 0x7f050005;
		public static final int query_btn_margin = 0x7f050006;
		public static final int query_btn_width = 0x7f050007;
		public static final int query_btn_height = 0x7f050008;
		public static final int query_btn_text_size = 0x7f050009;
		public static final int msg_text_size = 0x7f05000a;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int login_btn_back = 0x7f020001;
		public static final int logo = 0x7f020002;
		public static final int main_btn_back = 0x7f020003;
		public static final int main_info_back = 0x7f020004;
		public static final int title_back = 0x7f020005;
		public static final int white_corner_back = 0x7f020006;
		public static final int white_corner_back0 = 0x7f020007;
		public static final int white_item_back = 0x7f020008;
	}
	public static final class id {
		/**
		 * 总的窗口
		 */
		public static final int LinearLayout1 = 0x7f080000;
		public static final int loadLayout = 0x7f080001;
		public static final int imageView1 = 0x7f080002;
		public static final int textView1 = 0x7f080003;
		public static final int webLayout = 0x7f080004;
		public static final int webView1 = 0x7f080005;
		public static final int update_progress = 0x7f080006;
	}
	public static final class layout {
		public static final int activity_load = 0x7f030000;
		public static final int activity_login = 0x7f030001;
		public static final int softupdate_progress = 0x7f030002;
	}
	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int cancel = 0x7f060001;
	}
	public static final class style {
		public static final int AppTheme = 0x7f070000;
	}
	public static final class color {
		public static final int whiteBack=0x7f040000;
		public static final int whiteBack0=0x7f040001;
		public static final int backText=0x7f040002;
		public static final int backGround=0x7f040003;
		public static final int gray=0x7f040004;
		public static final int backGray=0x7f040005;
		public static final int hgray=0x7f040006;
		public static final int border=0x7f040007;
		public static final int borderBack=0x7f040008;
		public static final int titleColor=0x7f040009;
		public static final int contentColor=0x7f04000a;
		public static final int toolBackColor=0x7f04000b;
	}
}
