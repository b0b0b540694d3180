/*
 * Tests the member side of tasks for user 1002 with mill 201 and role 3. It covers the member's
 * list with each task's state, doing a task with an album image and submitting it through
 * TaskSubmitService, deleting an unchecked submission by long press, and viewing a graded task. It
 * reuses HostTaskTest's login and waiting helpers, looks rows up by hwID instead of title, and
 * adds awaitStarted for activities started for a result.
 */
package com.obdera.yanxiu.consult;

import static com.obdera.yanxiu.consult.HostTaskTest.await;
import static com.obdera.yanxiu.consult.HostTaskTest.finishing;
import static com.obdera.yanxiu.consult.HostTaskTest.longPress;
import static com.obdera.yanxiu.consult.HostTaskTest.next;
import static com.obdera.yanxiu.consult.HostTaskTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskCore;
import com.obdera.yanxiu.consult.model.TaskSubmitService;
import com.obdera.yanxiu.consult.ui.TaskCheckedDetailActivity;
import com.obdera.yanxiu.consult.ui.TaskCoreActivity;
import com.obdera.yanxiu.consult.ui.TaskDetailActivity;
import com.obdera.yanxiu.consult.ui.ToDoTaskActivity;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tasks of a member: lihua (1002, member of mills 101 and 201), started as MainActivity starts TaskCoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class MemberTaskTest extends ServerTestBase {

	@Before
	public void loginMember() {
		// The list still holds tasks of both of the member's mills; 301, for example, is mill
		// 101's task.
		HostTaskTest.login("1002", "lihua", "abc123", "201", "3");
	}

	/** List position of the task with that id (or -1) once the list has loaded. */
	static int rowOf(final ListView list, final int hwID) throws Exception {
		idleUntil(() -> find(list, hwID) > 0);
		return find(list, hwID);
	}

	static int find(ListView list, int hwID) {
		// Uses the same bounds as HostTaskTest.find, so position 0 and the last position are never
		// matched.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (((MemberTaskCore.GetMemberTaskCoreListBean) list.getAdapter().getItem(i)).getHwID() == hwID) {
				return i;
			}
		}
		return -1;
	}

	/** The next activity started for a result that is of that class (skipping the ones started before). */
	static ShadowActivity.IntentForResult awaitStarted(android.app.Activity a, Class<?> c) throws Exception {
		final ShadowActivity.IntentForResult[] found = {null};
		await(() -> {
			// Keeps an intent already found and otherwise pops the next one. An intent of another
			// class is dropped, so earlier starts are skipped. Keeping the found one matters
			// because idleUntil calls the condition once more at the end, and a fresh pop there
			// would lose it.
			ShadowActivity.IntentForResult r = found[0] == null ? shadowOf(a).getNextStartedActivityForResult() : found[0];
			found[0] = r != null && r.intent.getComponent().getClassName().equals(c.getName()) ? r : null;
			return found[0] != null;
		});
		return found[0];
	}

	static ListView list(TaskCoreActivity a) {
		return (ListView) a.findViewById(R.id.xlv_assignment_center);
	}

	@Test
	public void listShowsPublishedTasksOfTheMillsWithTheMembersState() throws Exception {
		ListView list = list(Robolectric.buildActivity(TaskCoreActivity.class).setup().get());
		// In the seed, 302 is graded and 303 has the newest deadline, so 303 sits at position 1,
		// the first task row.
		int graded = rowOf(list, 302);
		assertEquals("微课作品", rowText(list, graded, R.id.tv_title));
		assertEquals("已批改", rowText(list, graded, R.id.tv_status));
		assertEquals(1, rowOf(list, 303)); // newest deadline first
		assertEquals("截止：2027-01-10 23:59:59", rowText(list, 1, R.id.tv_end_time));
	}

	@Test
	public void doATaskWithAnAlbumImageAndSubmitItThroughTheService() throws Exception {
		TaskCoreActivity core = Robolectric.buildActivity(TaskCoreActivity.class).setup().get();
		final ListView list = list(core);
		int pos = rowOf(list, 303);
		assertEquals("待完成", rowText(list, pos, R.id.tv_status));
		list.performItemClick(null, pos, pos);
		final ToDoTaskActivity todo = Robolectric.buildActivity(ToDoTaskActivity.class, next(core, ToDoTaskActivity.class)).setup().get();
		final TextView title = (TextView) todo.findViewById(R.id.tv_title);
		// The title fills in once the task has loaded; it has one space after the colon.
		await(() -> title.getText().toString().equals("作业： 课堂观察记录"));

		// add image → album; the album returns one picked photo (result code 2)
		todo.findViewById(R.id.add_img_ll).performClick();
		// The dialog's album entry starts ListImageActivity for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
		final ShadowActivity.IntentForResult album = awaitStarted(todo, ListImageActivity.class);
		// The album is told that 3 images may be picked.
		assertEquals(3, album.intent.getIntExtra("canSelectNum", 0));
		// A real 16x16 PNG is written so that the picked path points at a readable image.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		shadowOf(todo).receiveResult(album.intent, 2, new Intent().putStringArrayListExtra("selectImages", picked));
		final GridView grid = (GridView) todo.findViewById(R.id.img_gv);
		// The grid appears once its adapter holds at least one image.
		await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() >= 1);

		((EditText) todo.findViewById(R.id.et_task_content)).setText("<p>学生分组讨论积极。</p>");
		todo.findViewById(R.id.bar_right_btn).performClick();
		// Submitting starts TaskSubmitService. Robolectric only records the start, so the test
		// creates the service itself and runs onStartCommand with flags 0 and start id 1.
		Intent service = shadowOf(todo).getNextStartedService();
		assertEquals(TaskSubmitService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(TaskSubmitService.class, service).create().startCommand(0, 1);
		// The activity finishes once the submission has succeeded.
		await(finishing(todo));
		assertEquals("提交作业成功", ShadowToast.getTextOfLatestToast());

		// the list reloads (event "TaskCore"): submitted, not yet checked; its detail holds text and image
		await(() -> rowText(list, find(list, 303), R.id.tv_status).equals("待批改"));
		// The position is looked up again after the reload rather than reusing pos.
		pos = find(list, 303);
		// A submitted task opens TaskCheckedDetailActivity even before it is graded.
		list.performItemClick(null, pos, pos);
		TaskCheckedDetailActivity mine = Robolectric.buildActivity(TaskCheckedDetailActivity.class,
				next(core, TaskCheckedDetailActivity.class)).setup().get();
		final WebView web = (WebView) mine.findViewById(R.id.web_view);
		// The WebView receives its HTML asynchronously; the last loadData holds the answer.
		await(() -> shadowOf(web).getLastLoadData() != null);
		String html = shadowOf(web).getLastLoadData().data;
		// The image follows the text as an img tag that points at the local server; the port is
		// left open because it comes from the settings.
		assertTrue(html, html.contains("<p>学生分组讨论积极。</p><p><img src=\"http://127.0.0.1:"));
		// The check section stays hidden while the submission is ungraded.
		assertEquals(View.GONE, mine.findViewById(R.id.ll_check).getVisibility());
	}

	@Test
	public void longPressDeletesASubmittedUncheckedTask() throws Exception {
		final ListView list = list(Robolectric.buildActivity(TaskCoreActivity.class).setup().get());
		// In the seed, 301 is submitted by this member and not graded.
		int pos = rowOf(list, 301);
		assertEquals("待批改", rowText(list, pos, R.id.tv_status));
		assertTrue(longPress(list, pos));
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The first popup entry deletes the submission.
		menu.getChildAt(0).performClick();
		// The deleted row must leave the list while 302 stays.
		await(() -> "删除提交未批改作业成功".equals(ShadowToast.getTextOfLatestToast()) && find(list, 301) < 0 && find(list, 302) > 0);
	}

	@Test
	public void checkedTaskShowsMarksAndCommentAndOpensTheTaskItself() throws Exception {
		TaskCoreActivity core = Robolectric.buildActivity(TaskCoreActivity.class).setup().get();
		ListView list = list(core);
		int pos = rowOf(list, 302);
		list.performItemClick(null, pos, pos);
		final TaskCheckedDetailActivity checked = Robolectric.buildActivity(TaskCheckedDetailActivity.class,
				next(core, TaskCheckedDetailActivity.class)).setup().get();
		final TextView marks = (TextView) checked.findViewById(R.id.tv_marks);
		// Marks load asynchronously, so the test waits for non-empty text.
		await(() -> marks.getText().length() > 0);
		assertEquals("90", marks.getText().toString());
		assertEquals("讲解清楚，节奏合适。", ((TextView) checked.findViewById(R.id.tv_comment)).getText().toString());
		WebView answer = (WebView) checked.findViewById(R.id.web_view);
		// The answer arrives through loadData; the task content further on arrives through
		// loadDataWithBaseURL.
		assertTrue(shadowOf(answer).getLastLoadData().data.contains("微课《白板的基本操作》已录制。"));

		// Opens the task itself from the graded answer.
		checked.findViewById(R.id.tv_check_task_detail).performClick();
		TaskDetailActivity task = Robolectric.buildActivity(TaskDetailActivity.class,
				next(checked, TaskDetailActivity.class)).setup().get();
		assertEquals("作业：  微课作品", ((TextView) task.findViewById(R.id.tv_title)).getText().toString());
		WebView content = (WebView) task.findViewById(R.id.wv_task_content);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("录制一节5到10分钟的微课并上传。"));
	}
}
