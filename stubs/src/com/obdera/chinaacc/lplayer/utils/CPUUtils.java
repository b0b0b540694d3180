// Stand-in for the CPU checks of the maker's native decoder (a device part).
package com.obdera.chinaacc.lplayer.utils;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

/**
 * Stand-in for the CPU checks of the maker's native decoder (a device part). The stand-in decoder
 * hands playback to android.media.MediaPlayer, which runs on any CPU.
 */
public class CPUUtils {

	/** Whether the variable-speed player can run here. */
	public static boolean isCdelPlayerSupport() {
		return true;
	}

	/** Whether the CPU can decode HD video: needs more than one core. */
	public static boolean checkFeature() {
		return Runtime.getRuntime().availableProcessors() > 1;
	}

	/** Picks the surface pixel format for the decoder's output. */
	public static void setPixelFormat(SurfaceHolder holder) {
		holder.setFormat(PixelFormat.RGBA_8888);
	}
}
