package com.sf.keepalive;

public final class R {

	public static final class style {
		public static final int LiveActivityStyle = 2131362025;
	}
}
