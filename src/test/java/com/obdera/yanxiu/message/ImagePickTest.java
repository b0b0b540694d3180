/*
 * Drives the image-picking screens under Robolectric. The Media provider is registered under
 * MediaStore.AUTHORITY, so the screens' image queries and the camera flow's scan call reach it. In
 * the first test, the album list opens the picking grid for a result, and the grid opens a
 * preview. The grid then returns its picks with result code 2, and the album passes that code on
 * to its own caller. In the second test, the notice editor's camera path adds the captured photo
 * to its grid. Media.paths must be set before ListImageActivity is built, because query reads it.
 */
package com.obdera.yanxiu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.message.imageselect.ui.FaqLocalImageActivity;
import com.obdera.yanxiu.message.imageselect.ui.FaqTouchActivity;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.message.ui.NoticeEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Album folders from the device's images, the picking grid, the preview pager, the picks handed back; the camera. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {

	/** The device's media store, holding two photos of the Camera folder. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can fill it before Robolectric creates the provider instance; every
		 * query returns one row per entry.
		 */
		static String[] paths;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same rows whatever the uri, selection or order. Each row
			// supplies the path and the folder name "Camera". MatrixCursor rejects a row whose
			// length differs from its column count, so the caller's projection must hold exactly
			// two columns, path first.
			MatrixCursor c = new MatrixCursor(projection);
			for (String p : paths) {
				c.addRow(new Object[]{p, "Camera"});
			}
			return c;
		}

		static String scanned;

		/** MediaStore.scanFile: the camera's file:// output becomes a content uri. */
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the argument so the camera test can write its photo at that path. Whatever
			// the method, the reply carries the same content uri under Intent.EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void pickTwoPhotosFromTheCameraFolderAfterPreviewingOne() throws Exception {
		// Two real JPEG files that both report the same folder, so the album list shows a single
		// row.
		Media.paths = new String[]{NoticeTest.jpeg("p1.jpg").getPath(), NoticeTest.jpeg("p2.jpg").getPath()};
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		// At most two picks; the grid's counter checked below counts down from this limit.
		Intent open = new Intent().putExtra("canSelectNum", 2);
		ListImageActivity album = Robolectric.buildActivity(ListImageActivity.class, open).setup().get();
		ListView folders = (ListView) album.findViewById(R.id.listview);
		assertEquals(1, folders.getAdapter().getCount());
		// Measuring and laying out creates the child rows that getChildAt and performItemClick
		// need; an unlaid list has none.
		MsgAndNoticeTest.layout(folders);
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		// The folder row starts the grid for a result. Its intent is reused below, both to build
		// the grid and to deliver the grid's answer back to the album.
		ShadowActivity.IntentForResult grid = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(FaqLocalImageActivity.class.getName(), grid.intent.getComponent().getClassName());

		FaqLocalImageActivity pick = Robolectric.buildActivity(FaqLocalImageActivity.class, grid.intent).setup().get();
		GridView images = (GridView) pick.findViewById(R.id.faq_local_gridview);
		MsgAndNoticeTest.layout(images);
		assertEquals(2, images.getAdapter().getCount());
		images.getChildAt(0).findViewById(R.id.iv_grid_check).performClick();
		images.getChildAt(1).findViewById(R.id.iv_grid_check).performClick();
		// Two picks against a limit of two leave the counter at "0": it shows picks remaining, 2 -
		// 2.
		assertEquals("0", ((TextView) pick.findViewById(R.id.faq_local_number)).getText().toString());
		// Tapping the cell body rather than its check box opens the preview, started without a
		// result.
		images.performItemClick(images.getChildAt(1), 1, 1);
		Intent preview = shadowOf(pick).getNextStartedActivity();
		FaqTouchActivity touch = Robolectric.buildActivity(FaqTouchActivity.class, preview).setup().get();
		assertEquals(1, ((ViewPager) touch.findViewById(R.id.faq_image_viewpager)).getAdapter().getCount());

		// The title bar's right button returns the picks under "selectImages" with result code 2,
		// not RESULT_OK.
		pick.findViewById(R.id.bar_right_btn).performClick();
		assertEquals(2, shadowOf(pick).getResultCode());
		ArrayList<String> chosen = shadowOf(pick).getResultIntent().getStringArrayListExtra("selectImages");
		assertEquals(2, chosen.size());
		// Feeding the grid's answer back to the album makes the album finish and hand the same
		// code 2 to its caller.
		shadowOf(album).receiveResult(grid.intent, 2, shadowOf(pick).getResultIntent());
		assertTrue(album.isFinishing());
		assertEquals(2, shadowOf(album).getResultCode());
	}

	@Test
	public void cameraPhotoJoinsTheNoticeImages() throws Exception {
		// Registered so the camera flow's scan call lands in Media.call and records the output
		// path in Media.scanned.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		NoticeEditActivity e = Robolectric.buildActivity(NoticeEditActivity.class, new Intent()).setup().get();
		final GridView grid = (GridView) e.findViewById(R.id.gv_notice_img);
		MsgAndNoticeTest.layout(grid);
		// On the empty editor, the first grid cell is the add tile. Tapping it shows the chooser
		// dialog, whose item 0 starts the camera.
		grid.getChildAt(0).findViewById(R.id.iv_grid2_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Runs posted work so the capture intent has been started before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Puts a real JPEG at the path the editor handed to the provider, so the photo exists when
		// the camera result arrives.
		assertTrue(NoticeTest.jpeg("shot.jpg").renameTo(new File(Media.scanned)));
		shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertTrue(ServerTestBase.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2 && ((String) grid.getAdapter().getItem(0)).startsWith("file://");
			}
		}));
	}
}
