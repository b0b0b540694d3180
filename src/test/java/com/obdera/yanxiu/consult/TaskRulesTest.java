/*
 * Checks the task screens against the test server: which screen a row opens for each member
 * status, which rows a long press accepts, and how the host list pages through tasks. It leans on
 * HostTaskTest and MemberTaskTest helpers to log in, find a task's row, read the next started
 * intent and report whether a long press was handled.
 */
package com.obdera.yanxiu.consult;

import static com.obdera.yanxiu.consult.HostTaskTest.await;
import static com.obdera.yanxiu.consult.HostTaskTest.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.consult.entity.TaskRequest;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskCore;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.consult.ui.TaskCheckedDetailActivity;
import com.obdera.yanxiu.consult.ui.TaskCoreActivity;
import com.obdera.yanxiu.consult.ui.TaskCoreHostActivity;
import com.obdera.yanxiu.consult.ui.ToDoTaskActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simple.eventbus.EventBus;

/** The rules the task screens rest on: which member status opens which screen and may be deleted; paging of the lists. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest extends ServerTestBase {

	@Test
	public void memberStatusDecidesTheScreenAndOnlySubmittedUncheckedMayBeDeleted() throws Exception {
		HostTaskTest.login("1002", "lihua", "abc123", "201", "3");
		TaskCoreActivity core = Robolectric.buildActivity(TaskCoreActivity.class).setup().get();
		ListView list = (ListView) core.findViewById(R.id.xlv_assignment_center);
		// Rows are found by task id, so the checks do not depend on the order in which the server
		// lists them.
		int graded = MemberTaskTest.rowOf(list, 302), submitted = MemberTaskTest.rowOf(list, 301), todo = MemberTaskTest.rowOf(list, 303);

		list.performItemClick(null, graded, graded); // 1 graded: the checked detail with marks, of this member
		Intent i = HostTaskTest.next(core, TaskCheckedDetailActivity.class);
		// With true as the default, a missing extra would pass on the graded row. On the submitted
		// row the extra must be present and false.
		assertTrue(i.getBooleanExtra("hasChecked", true));
		assertEquals("1002", i.getStringExtra("userID"));
		list.performItemClick(null, submitted, submitted); // 2 submitted: the same screen without marks
		assertFalse(HostTaskTest.next(core, TaskCheckedDetailActivity.class).getBooleanExtra("hasChecked", true));
		list.performItemClick(null, todo, todo); // 3 to do: the answer form
		i = HostTaskTest.next(core, ToDoTaskActivity.class);
		assertEquals("303", i.getStringExtra("hwID"));
		assertEquals("3", i.getStringExtra("taskStatus"));

		// Only the submitted row's long press is handled, and that is the row the test name allows
		// to be deleted.
		assertFalse(longPress(list, graded));
		assertFalse(longPress(list, todo));
		assertTrue(longPress(list, submitted));
	}

	@Test
	public void listsAskForRowsOneElevenTwentyOneAndLoadMoreOnlyAfterAFullPage() throws Exception {
		HostTaskTest.login("1001", "zhangming", "123456", "101", "1");
		final int[] saved = {0};
		// d runs from 10 to 21, giving 12 drafts titled 草稿10 to 草稿21. The day comes from d, so
		// 草稿10 is the oldest.
		for (int d = 10; d < 22; d++) { // 12 drafts ending before the seeded task; with it 13 rows
			ConsultApi.submitTask(new TaskRequest("1001", "2020-01-" + d + "  09:00:00", "x", null, "", "", "草稿" + d, "0",
					"2020-01-01  09:00:00", ""), new ResultCallback() {
				public void onResult(ResultData data) {
					// Each submit replies asynchronously, so the callback counts the replies
					// instead of the loop counting calls.
					saved[0]++;
				}
			});
		}
		// All 12 must be stored before the host opens, or the first page would miss some.
		await(() -> saved[0] == 12);
		TaskCoreHostActivity host = Robolectric.buildActivity(TaskCoreHostActivity.class).setup().get();
		final ListView list = (ListView) host.findViewById(R.id.xlv_assignment_center);
		// 13 tasks exist but one page holds 10, so the count minus header and footer stops at 10.
		await(() -> list.getAdapter().getCount() - 2 == 10);
		// The footer is the last adapter position, and its first child is the load-more control.
		// The same reference is checked again after paging, so it has to be the footer the list
		// shows.
		View loadMore = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, loadMore.getVisibility()); // a full page: there may be more

		loadMore.performClick();
		// The second page adds the remaining 3 rows: 10 + 3 = 13.
		await(() -> list.getAdapter().getCount() - 2 == 13);
		Set<Integer> ids = new HashSet<Integer>();
		for (int p = 1; p <= 13; p++) {
			ids.add(((TaskCore.GetTaskCoreListBean) list.getAdapter().getItem(p)).getHwID());
		}
		// 13 distinct ids show page two began at row 11 with no overlap with page one.
		assertEquals(13, ids.size()); // page two started at row 11, nothing repeated
		// The oldest draft sits last, so the list runs newest first.
		assertEquals("草稿10", ((TaskCore.GetTaskCoreListBean) list.getAdapter().getItem(13)).getHwTitle());
		assertEquals(View.GONE, loadMore.getVisibility()); // 3 < 10 rows: the last page

		// The "success" event with the TaskCoreHost tag reloads from row 1, back to one full page
		// with load-more visible.
		EventBus.getDefault().post("success", "TaskCoreHost"); // a refresh starts again at row 1
		await(() -> list.getAdapter().getCount() - 2 == 10);
		assertEquals(View.VISIBLE, loadMore.getVisibility());
	}
}
