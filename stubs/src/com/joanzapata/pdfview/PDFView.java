/*
 * Stand-in for the android-pdfview library (com.joanzapata.pdfview), which no package registry
 * serves. Written for this project from its caller (ReportDetailActivity): a plain View that takes
 * the file and the page and option calls (fromFile(f).defaultPage(n).showMinimap(b)
 * .swipeVertical(b).enableSwipe(b).load()) and shows nothing more (no PDF renderer here).
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

	private File file;
	private int currentPage;

	public PDFView(Context context) {
		super(context);
	}

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Starts configuring the view for a file; the configurator's last call loads it. */
	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** The file loaded last (null before). */
	public File getFile() {
		return file;
	}

	/** The page shown (the default page given when loading). */
	public int getCurrentPage() {
		return currentPage;
	}

	/** Options for one load, named as in the library (android-pdfview 1.0.x). */
	public class Configurator {
		private final File source;
		private int defaultPage = 1;
		private boolean showMinimap;
		private boolean swipeVertical;
		private boolean enableSwipe = true;

		Configurator(File source) {
			this.source = source;
		}

		/** The page to show first. */
		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		/** Whether a minimap is drawn (kept; nothing is drawn). */
		public Configurator showMinimap(boolean showMinimap) {
			this.showMinimap = showMinimap;
			return this;
		}

		/** Whether pages are swiped vertically (kept; nothing is drawn). */
		public Configurator swipeVertical(boolean swipeVertical) {
			this.swipeVertical = swipeVertical;
			return this;
		}

		/** Whether swiping changes pages (kept; nothing is drawn). */
		public Configurator enableSwipe(boolean enableSwipe) {
			this.enableSwipe = enableSwipe;
			return this;
		}

		/** Loads: the view now holds the file and shows the default page. */
		public void load() {
			file = source;
			currentPage = defaultPage;
			setContentDescription(source == null ? null : source.getName() + " #" + defaultPage);
			invalidate();
		}
	}
}
