package air.com.am.Snake2013;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
		public static final int ouya_icon=0x7f020001;
	}
	public static final class raw {
		public static final int img_snake_mp3=0x7f030000;
	}
}
