/*
 * Drives the plan and report screens under Robolectric against the test server from
 * ServerTestBase, checking what each screen shows and which screen or file it opens next. The plan
 * test goes from the list to a detail, then follows the detail's .txt link until a view intent
 * points at the downloaded file. The report test opens the main screen and later a report detail
 * while the network is off. Each time it restores the network and presses the visible retry, then
 * picks a category and follows one report until its PDF is written to external storage and shown.
 */
package com.obdera.yanxiu.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.consult.ui.PlanDetailActivity;
import com.obdera.yanxiu.consult.ui.PlanListActivity;
import com.obdera.yanxiu.consult.ui.ReportDetailActivity;
import com.obdera.yanxiu.consult.ui.ReportListFragment;
import com.obdera.yanxiu.consult.ui.ReportMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Plans and reports, started as MainActivity starts them (no extras). */
@RunWith(RobolectricTestRunner.class)
public class PlanReportTest extends ServerTestBase {

	/** Waits until the list shows at least n rows besides its header and footer. */
	static void awaitRows(final ListView list, final int n) throws Exception {
		// The adapter count includes one header and one footer, hence the minus 2: a list showing
		// three plans has count 5 and passes for n = 3. The null check covers the time before the
		// first load installs an adapter.
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 >= n));
	}

	/** The retry button of the state view that shows (each state view has one). */
	static View shownRetry(View v) {
		// The search is depth first, and a view matches only if isShown is true, which also needs
		// every ancestor visible, so retry buttons of hidden state views are skipped.
		if (v.getId() == R.id.baseui_state_retry && v.isShown()) {
			return v;
		}
		// A view that is not a ViewGroup ends the loop at once. Children are searched in order,
		// and the first shown match wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shownRetry(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		// Null means no retry is visible, which the tests use to prove the error panel has gone.
		return null;
	}

	@Test
	public void planListOpensDetailWhoseTxtAttachmentIsDownloadedAndOpened() throws Exception {
		// External storage is marked mounted before any activity starts, since the attachment
		// below is saved there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlanListActivity list = Robolectric.buildActivity(PlanListActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.xlv_plan);
		awaitRows(lv, 3);
		// Position 1 is the first plan row, because position 0 is the header.
		lv.performItemClick(null, 1, 1);
		// getNextStartedActivity removes the recorded intent, so it is read once and reused to
		// build the detail with the extras the list put in.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(PlanDetailActivity.class.getName(), next.getComponent().getClassName());

		final PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, next).setup().get();
		final TextView title = (TextView) detail.findViewById(R.id.tv_title);
		assertTrue(idleUntil(() -> title.getText().length() > 0));
		assertEquals("第一阶段：理论学习", title.getText().toString());
		assertEquals("2026-11-01 - 2026-11-30", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
		WebView web = (WebView) detail.findViewById(R.id.web_view);
		// getLastLoadData gives what the activity last passed to loadData, so html is the plan
		// body as rendered.
		String html = shadowOf(web).getLastLoadData().data;
		assertTrue(html.contains("完成必修课程学习"));

		// the user taps the .txt link of the HTML: it is downloaded to the SD card and handed to a viewer
		Matcher link = Pattern.compile("href=\"([^\"]+\\.txt)\"").matcher(html);
		assertTrue(link.find());
		// A tap is simulated by handing the link to the WebViewClient's shouldOverrideUrlLoading,
		// since Robolectric's WebView does not follow links itself.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		// peek leaves the intent in place so the next line can take it once the asynchronous
		// download has finished.
		assertTrue(idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null));
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		// The viewer intent's data path is read back to check that the saved bytes, decoded as
		// UTF-8, begin with the plan title.
		File file = new File(open.getData().getPath());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("第一阶段：理论学习"));
	}

	@Test
	public void reportCategoryListsItsReportsWhosePdfIsDownloadedWithProgressAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// opened offline: once the network is back, retry loads the categories and the panel goes
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The real network info is kept so it can be restored, and null makes the activity see no
		// connection during setup.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final ReportMainActivity main = Robolectric.buildActivity(ReportMainActivity.class).setup().get();
		// The network comes back only after setup, so the first load has already failed and a
		// retry is visible. Otherwise shownRetry returns null and performClick throws
		// NullPointerException.
		shadowOf(cm).setActiveNetworkInfo(online);
		shownRetry(main.getWindow().getDecorView()).performClick();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.svp_report);
		// Two pages show that the retried load delivered both categories.
		assertTrue(idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
		assertNull(shownRetry(main.getWindow().getDecorView()));
		// the arrow opens the category grid; picking 工作坊简报 turns to its page
		main.findViewById(R.id.iv_arrow).performClick();
		// The popup is read from the application shadow because a PopupWindow is not in the
		// activity's view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.category_gv);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// Idling the main looper runs the posted work, so the page change and the popup dismissal
		// are done before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(!popup.isShowing());

		ListView lv = null;
		// The fragment is matched by its bulletinType argument, not by its index, since the
		// manager holds both pages. If none matches, lv stays null and awaitRows throws.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ReportListFragment && f.getArguments().getInt("bulletinType") == 2) {
				lv = (ListView) f.getView().findViewById(R.id.xlv_report);
			}
		}
		awaitRows(lv, 1);
		// A count of 3 is header, one report and footer.
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Both extras are Strings, so they compare as "3" and "2".
		assertEquals("3", next.getStringExtra("bulletinID"));
		assertEquals("2", next.getStringExtra("bulletinType"));

		// opened offline: once the network is back, retry loads the detail
		shadowOf(cm).setActiveNetworkInfo(null);
		ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, next).setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);
		shownRetry(detail.getWindow().getDecorView()).performClick();
		final PDFView pdf = (PDFView) detail.findViewById(R.id.pdfView);
		// getFile becomes non-null once the PDF has been downloaded and given to the view, so it
		// marks the end of the download.
		assertTrue(idleUntil(() -> pdf.getFile() != null));
		assertEquals("Mill 101 bulletin", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("工作坊简报", ((TextView) detail.findViewById(R.id.tv_stage_type_name)).getText().toString());
		assertEquals("已下载100%", ((TextView) detail.findViewById(R.id.pdf_loading_text)).getText().toString());
		assertEquals("Mill 101 bulletin.pdf", pdf.getFile().getName());
		// ISO-8859-1 maps each byte to one char, so the binary header compares as text without
		// decoding errors.
		assertTrue(new String(Files.readAllBytes(pdf.getFile().toPath()), "ISO-8859-1").startsWith("%PDF"));
		// the 网络异常 panel and its retry no longer cover the report
		assertNull(shownRetry(detail.getWindow().getDecorView()));
	}
}
