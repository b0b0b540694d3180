package com.obdera;

/**
 * 框架代码使用的资源id，取自 com.obdera.R
 */
public class ResourceIds {

	public static class LayoutIds {
		public static final int jpush_msg_title = R.layout.jpush_msg_title;
		public static final int jpush_msg_detail = R.layout.jpush_msg_detail;
	}

	public static class ViewIds {
		public static final int title_bar = R.id.title_bar;
		public static final int container = R.id.container;
		public static final int layerProgress = R.id.layerProgress;
		public static final int detail_view = R.id.detail_view;
		public static final int progressBar = R.id.progressBar;
	}

	public static class DrawableIds {
		public static final int common_load = R.drawable.common_load;
		public static final int progress_rotate = R.drawable.progress_rotate;
		public static final int load_err = R.drawable.load_err;
	}
}
