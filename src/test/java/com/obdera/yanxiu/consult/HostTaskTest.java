/*
 * Tests the host side of tasks under Robolectric against the StubServer: the host's task list,
 * saving and publishing a task, deleting by long press, and grading a submission. Before each
 * test, user 1001 logs in with mill 101 and role 1 through the same success handler the login
 * screen uses. Each test then builds the activities the UI would start from the intents the
 * activities recorded. The static helpers find list rows by title, read row and cell text and wait
 * on the main looper, and MemberTaskTest reuses login, await, finishing, next, rowText and
 * longPress.
 */
package com.obdera.yanxiu.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.consult.entity.TaskRequest;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskCore;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.consult.ui.CheckTaskActivity;
import com.obdera.yanxiu.consult.ui.PublishTaskActivity;
import com.obdera.yanxiu.consult.ui.TaskCheckedDetailActivity;
import com.obdera.yanxiu.consult.ui.TaskCoreHostActivity;
import com.obdera.yanxiu.consult.ui.TaskDetailHostActivity;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.login.LoginDataController;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tasks of a host: zhangming (1001) in mill 101, started as MainActivity starts TaskCoreHostActivity. */
@RunWith(RobolectricTestRunner.class)
public class HostTaskTest extends ServerTestBase {

	/** As the login screen does on success, then the mill and role the home screen works in. */
	static void login(String uid, String user, String password, String millId, String roleId) {
		// Skips the login screen and its request: the success handler is fed a hand-built result,
		// so tests start already logged in.
		ContentValues v = new ContentValues();
		v.put("userID", uid);
		v.put("iconUrl", "");
		v.put("studyAnnounced", "");
		new LoginDataController(RuntimeEnvironment.getApplication()).onLoginSuccess(v, password, user);
		// Mill and role decide which tasks and which side the screens show: 101 and 1 here, 201
		// and 3 in MemberTaskTest.
		AppConfig.setMillId(millId);
		AppConfig.setRoleId(roleId);
	}

	@Before
	public void loginHost() {
		login("1001", "zhangming", "123456", "101", "1");
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Fails the test if the condition is still false after idleUntil's 10 s.
		assertTrue(idleUntil(done));
	}

	static Callable<Boolean> finishing(final Activity a) {
		// The form and grading activities finish themselves after a successful request, so
		// finishing serves as the completion signal.
		return () -> a.isFinishing();
	}

	/** List position of the task with that title (or -1) once the list has loaded. */
	static int rowOf(final ListView list, final String title) throws Exception {
		// The result of idleUntil is ignored, so a title that never shows up gives -1 after 10 s
		// instead of failing here.
		idleUntil(() -> find(list, title) > 0);
		return find(list, title);
	}

	static int find(ListView list, String title) {
		// Skips the first and the last adapter positions; with a count of 5, only positions 1 to 3
		// are checked. Position 0 is never returned, which matches rowOf's "> 0" test.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (title.equals(((TaskCore.GetTaskCoreListBean) list.getAdapter().getItem(i)).getHwTitle())) {
				return i;
			}
		}
		return -1;
	}

	static String rowText(ListView list, int pos, int id) {
		// Builds a fresh row from the adapter with no recycled view, so the text reflects the
		// current data even when the row is off screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	static Intent next(Activity a, Class<?> expected) {
		// Takes and removes the next recorded start; if nothing was started, i is null and
		// getComponent throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void listShowsTheTasksOfTheMillsTheUserHosts() throws Exception {
		TaskCoreHostActivity host = Robolectric.buildActivity(TaskCoreHostActivity.class).setup().get();
		ListView list = (ListView) host.findViewById(R.id.xlv_assignment_center);
		int pos = rowOf(list, "函数教学设计作业");
		assertTrue(pos > 0);
		assertEquals("张明", rowText(list, pos, R.id.tv_user_name));
		assertEquals("截止：2026-12-25 23:59:59", rowText(list, pos, R.id.tv_end_time));
		assertEquals("已提交 1 人", rowText(list, pos, R.id.tv_status));
		// The list has already loaded at this point because rowOf waited, so -1 here really means
		// the task is absent.
		assertEquals(-1, find(list, "微课作品")); // mill 201's task
	}

	@Test
	public void saveADraftWithThePickedEndDateThenReopenAndPublishIt() throws Exception {
		TaskCoreHostActivity host = Robolectric.buildActivity(TaskCoreHostActivity.class).setup().get();
		ListView list = (ListView) host.findViewById(R.id.xlv_assignment_center);
		// The right title-bar button opens an empty PublishTaskActivity.
		host.findViewById(R.id.bar_right_btn).performClick();
		PublishTaskActivity form = Robolectric.buildActivity(PublishTaskActivity.class, next(host, PublishTaskActivity.class)).setup().get();
		String start = ((TextView) form.findViewById(R.id.tv_start_time)).getText().toString();
		// The start time uses two spaces between date and time, and it must lie within a minute of
		// now.
		long startMillis = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").parse(start).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - startMillis) < 60000);
		((EditText) form.findViewById(R.id.et_title)).setText("单元测验设计");
		((EditText) form.findViewById(R.id.et_main)).setText("<p>设计一份单元测验。</p>");
		form.findViewById(R.id.tv_end_time).performClick();
		// Confirms the date picker without changing it.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
		String end = ((TextView) form.findViewById(R.id.tv_end_time)).getText().toString();
		assertEquals(start, end); // the picker opens on today
		form.findViewById(R.id.tv_save).performClick();
		// The form finishes once the server has accepted the draft.
		await(finishing(form));
		assertEquals("保存作业成功", ShadowToast.getTextOfLatestToast());

		// the list reloads (event "TaskCoreHost"); the unpublished row reopens the form with its id
		int pos = rowOf(list, "单元测验设计");
		// A task that is saved but not published is listed as 未发布.
		assertEquals("未发布", rowText(list, pos, R.id.tv_status));
		// A null view with the position as id still reaches the list's item click listener.
		list.performItemClick(null, pos, pos);
		final PublishTaskActivity edit = Robolectric.buildActivity(PublishTaskActivity.class,
				next(host, PublishTaskActivity.class)).setup().get();
		final TextView endView = (TextView) edit.findViewById(R.id.tv_end_time);
		// The edit form loads the draft asynchronously. Its end date agreeing with the start's
		// first 10 characters (yyyy-MM-dd) shows that the draft has arrived.
		await(() -> endView.getText().toString().startsWith(start.substring(0, 10)));
		assertEquals("<p>设计一份单元测验。</p>", ((EditText) edit.findViewById(R.id.et_main)).getText().toString());
		Thread.sleep(1000); // a second tap within 1 s is dropped
		edit.findViewById(R.id.tv_publish).performClick();
		await(finishing(edit));
		assertEquals("发布作业成功", ShadowToast.getTextOfLatestToast());
		// Once published, the row shows a submitter count instead, which is 0 for a new task.
		await(() -> rowText(list, find(list, "单元测验设计"), R.id.tv_status).equals("已提交 0 人"));
	}

	@Test
	public void longPressDeletesAnUnpublishedTaskButNotAPublishedOne() throws Exception {
		final boolean[] saved = {false};
		// The draft is created through ConsultApi before the list is built, so the first load
		// already contains it.
		ConsultApi.submitTask(new TaskRequest("1001", "2027-02-01  09:00:00", "x", null, "", "", "待删草稿", "0",
				"2026-12-15  09:00:00", ""), new ResultCallback() {
			public void onResult(ResultData data) {
				saved[0] = data.isSuccess();
			}
		});
		// The callback runs later, and the lambda reads its result from the one-slot array.
		await(() -> saved[0]);
		TaskCoreHostActivity host = Robolectric.buildActivity(TaskCoreHostActivity.class).setup().get();
		final ListView list = (ListView) host.findViewById(R.id.xlv_assignment_center);
		int published = rowOf(list, "函数教学设计作业");
		// A long press on a published task is not consumed.
		assertFalse(longPress(list, published));
		int draft = rowOf(list, "待删草稿");
		assertTrue(longPress(list, draft));
		// The delete menu is a PopupWindow, and its first child is the 删除 entry.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("删除", ((TextView) menu.getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		// Success needs three things: the toast, the draft gone from the reloaded list and the
		// published task still present.
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && find(list, "待删草稿") < 0 && find(list, "函数教学设计作业") > 0);
	}

	static boolean longPress(ListView list, int pos) {
		// Builds a row view to pass as the pressed view, as the ListView itself would.
		View row = list.getAdapter().getView(pos, null, list);
		// Calls the listener directly; its return value tells whether the press was consumed.
		return list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
	}

	@Test
	public void publishedTaskShowsSubmittersAndGradingTheSubmissionMarksItChecked() throws Exception {
		TaskCoreHostActivity host = Robolectric.buildActivity(TaskCoreHostActivity.class).setup().get();
		ListView list = (ListView) host.findViewById(R.id.xlv_assignment_center);
		int pos = rowOf(list, "函数教学设计作业");
		list.performItemClick(null, pos, pos);
		Intent detailIntent = next(host, TaskDetailHostActivity.class);
		// The seed id of 函数教学设计作业 is passed as a String extra.
		assertEquals("301", detailIntent.getStringExtra("hwID"));
		final TaskDetailHostActivity detail = Robolectric.buildActivity(TaskDetailHostActivity.class, detailIntent).setup().get();
		final RecyclerView rv = (RecyclerView) detail.findViewById(R.id.rv_student_list);
		// The submitter list loads asynchronously; one submission is expected.
		await(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("作业：函数教学设计作业", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("李华 2026-12-12 21:00:00 待批改", member(rv));
		// The right tab lists members who have not submitted; the left tab is restored before the
		// cell is used.
		detail.findViewById(R.id.switch_tab).findViewById(R.id.tabRight).performClick();
		assertEquals(0, rv.getAdapter().getItemCount()); // every member of mill 101 has submitted
		detail.findViewById(R.id.switch_tab).findViewById(R.id.tabLeft).performClick();

		cell(rv).performClick();
		Intent gradeIntent = next(detail, CheckTaskActivity.class);
		// The userID extra names the submitter, 1002.
		assertEquals("1002", gradeIntent.getStringExtra("userID"));
		final CheckTaskActivity grade = Robolectric.buildActivity(CheckTaskActivity.class, gradeIntent).setup().get();
		assertEquals("李华", ((TextView) grade.findViewById(R.id.tv_item_name)).getText().toString());
		((EditText) grade.findViewById(R.id.et_marks)).setText("95");
		((EditText) grade.findViewById(R.id.et_comment)).setText("设计完整");
		// The right title-bar button sends the marks and the comment.
		grade.findViewById(R.id.bar_right_btn).performClick();
		await(finishing(grade));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the detail reloads (event "TaskDetailHost"): checked, and the cell now opens the checked detail
		await(() -> member(rv).endsWith("已批改"));
		// The same cell, now checked, starts TaskCheckedDetailActivity instead of
		// CheckTaskActivity.
		cell(rv).performClick();
		Intent checked = next(detail, TaskCheckedDetailActivity.class);
		assertEquals("1002", checked.getStringExtra("userID"));
	}

	static View cell(RecyclerView rv) {
		// RecyclerView creates view holders only during layout, so measuring at width 480 and at
		// most 800 high, then laying out, makes position 0 exist.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		rv.layout(0, 0, 480, rv.getMeasuredHeight());
		// Only adapter position 0 is read, since these tests have a single submitter.
		return rv.findViewHolderForAdapterPosition(0).itemView;
	}

	static String member(RecyclerView rv) {
		View c = cell(rv);
		// Name, time and status joined by single spaces, such as the name, the submit time and
		// 待批改.
		return ((TextView) c.findViewById(R.id.tv_item_name)).getText() + " " + ((TextView) c.findViewById(R.id.tv_item_time)).getText()
				+ " " + ((TextView) c.findViewById(R.id.tv_status)).getText();
	}
}
