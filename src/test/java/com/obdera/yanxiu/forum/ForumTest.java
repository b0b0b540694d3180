/*
 * Robolectric tests of the forum screens against the server that ServerTestBase runs. They cover
 * the topic list online and offline, reading a topic, replying to it and deleting the reply,
 * posting a topic with an image through SubmitService, paging, the broadcast codes of
 * SubmitService, and ImageLoadUtil's handling of a rebound view. Before each test, login() feeds a
 * login answer to LoginDataController and selects mill 101. The helpers build activities as the
 * app would and poll with idleUntil until asynchronous replies have arrived. The static screen
 * field keeps the last controller openForum built, so a test can pause, stop and restart it.
 */
package com.obdera.yanxiu.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.ServerTestBase;
import com.obdera.yanxiu.communication.entity.CommentEntity;
import com.obdera.yanxiu.communication.entity.Forum;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.communication.ui.ChatActivity;
import com.obdera.yanxiu.communication.ui.CreateForumActivity;
import com.obdera.yanxiu.communication.ui.ForumDetailActivity;
import com.obdera.yanxiu.communication.upload.SubmitService;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.image.ImageLoadUtil;
import com.obdera.yanxiu.phone.login.LoginDataController;
import com.obdera.yanxiu.phone.session.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The forum: ChatActivity (from MainActivity's 研修交流), CreateForumActivity + SubmitService, ForumDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends ServerTestBase {

	/** Logs zhangming in as LoginDataController does on the server's answer, in his mill 101 (host). */
	@Before
	public void login() {
		// These are fields of the server's login answer, passed straight to onLoginSuccess
		// together with the user name and password, so no login screen or login request is
		// involved.
		ContentValues v = new ContentValues();
		v.put("userID", "1001");
		v.put("iconUrl", "");
		v.put("studyAnnounced", "");
		new LoginDataController(RuntimeEnvironment.getApplication()).onLoginSuccess(v, "zhangming", "zhangming");
		// openForum reads the mill back as the millID extra, so a test that needs other rows
		// changes it before opening the forum.
		AppConfig.setMillId("101");
	}

	/**
	 * Each openForum call overwrites this field, so after a second call it refers to the newer
	 * screen.
	 */
	static ActivityController<ChatActivity> screen;

	/** ChatActivity started as MainActivity starts it (ll_main_communicate). */
	static ChatActivity openForum() throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		in.putExtra("millID", AppConfig.getMillId());
		in.putExtra("assessPeriodID", AppConfig.getAssessPeriodId());
		in.putExtra("doubleStand", AppConfig.getDoubleStand());
		in.putExtra("standID", AppConfig.getStandId());
		// setup() runs create, start and resume and makes the activity visible, so the list
		// request starts here. The wait then requires at least one topic row, and the test fails
		// if none arrives.
		screen = Robolectric.buildActivity(ChatActivity.class, in).setup();
		final ChatActivity chat = screen.get();
		assertTrue(idleUntil(() -> rows(chat) > 0));
		return chat;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.category_lv);
	}

	/** Topic rows (the list has a header and a footer). */
	static int rows(Activity a) {
		// Subtracting 2 skips the header and footer, so for example 12 adapter items mean 10
		// topics. A missing adapter counts as 0, so polling before the first answer does not
		// throw.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount() - 2;
	}

	static Set<String> topicTypes(Activity a) {
		Set<String> types = new HashSet<String>();
		// Topics sit at positions 1 to rows, because position 0 is the header.
		for (int i = 1; i <= rows(a); i++) {
			types.add(((Forum) list(a).getAdapter().getItem(i)).topicType);
		}
		return types;
	}

	/** Lets the replies still on their way arrive (the server answers within milliseconds). */
	static void settle() throws Exception {
		// 20 rounds of 25 ms give about half a second of real time. The main looper is drained
		// after each sleep, so callbacks that network threads posted meanwhile also run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String texts(View v) {
		// A TextView ends the recursion. A ViewGroup contributes its children's texts in child
		// order, and any other view contributes nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	static String listTexts(ListView l) {
		StringBuilder sb = new StringBuilder();
		// Each item's view is built fresh with a null convertView, header and footer included, so
		// the text of rows out of sight is seen too.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			sb.append(texts(l.getAdapter().getView(i, null, l)));
		}
		return sb.toString();
	}

	/** A picture in the app's cache, as the album hands back its path. */
	static String picture() throws Exception {
		// The nanoTime part keeps the file name distinct on every call.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".png");
		FileOutputStream out = new FileOutputStream(f);
		// A blank 40x30 PNG is enough for the upload path; callers only use the returned path.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/** Runs the started service as the system would (on its worker thread). */
	static void runService(Class<? extends android.app.Service> c, Intent svc) {
		// The service's lifecycle is driven by hand here: create, then one start command with
		// flags 0 and start ID 1.
		Robolectric.buildService(c, svc).create().startCommand(0, 1);
	}

	/** Records each com.obdera.notice.submit broadcast of a submit service as "type:msg". */
	static ArrayList<String> submitResults() {
		final ArrayList<String> got = new ArrayList<String>();
		// The receiver is called on the main thread as broadcasts are delivered, so callers poll
		// the list's size with idleUntil.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				got.add(i.getIntExtra("type", 0) + ":" + i.getStringExtra("msg"));
			}
		}, new IntentFilter("com.obdera.notice.submit"));
		return got;
	}

	static Intent clickRow(Activity a, int row) {
		// performItemClick with a null view still calls the list's item listener with the given
		// position. Row 1 is the first topic, because the header sits at 0.
		list(a).performItemClick(null, row, 0);
		// getNextStartedActivity consumes the intent, so each started activity can be read only
		// once.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoriesThenTopicsAreShownAndKeptForOffline() throws Exception {
		ChatActivity chat = openForum();
		String tabs = texts(chat.findViewById(R.id.category_ll));
		assertTrue(tabs, tabs.contains("全部") && tabs.contains("教学研讨"));
		assertTrue(listTexts(list(chat)).contains("如何讲好函数的概念？"));
		// offline: categories come from the local store first, topics from the last network answer
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The second screen is a new ChatActivity with no active network; an equal row count shows
		// the topics came from what the online open stored.
		ChatActivity offline = openForum();
		assertTrue(texts(offline.findViewById(R.id.category_ll)).contains("教学研讨"));
		assertEquals(rows(chat), rows(offline));
	}

	@Test
	public void readTopicReplyThenDeleteOwnReply() throws Exception {
		ChatActivity chat = openForum();
		// Row 1 is the first topic. Its intent carries the title and replyCount that the checks
		// below compare against.
		Intent detail = clickRow(chat, 1);
		assertEquals(ForumDetailActivity.class.getName(), detail.getComponent().getClassName());
		final ForumDetailActivity fd = Robolectric.buildActivity(ForumDetailActivity.class, detail).setup().get();
		assertEquals(detail.getStringExtra("title"), ((TextView) fd.findViewById(R.id.title_tv)).getText().toString());
		final ListView replies = (ListView) fd.findViewById(R.id.comment_lv);
		assertTrue(idleUntil(() -> replies.getAdapter().getCount() > 0));
		// The count is taken before replying, and the new reply is expected at index before,
		// appended after the existing ones.
		final int before = replies.getAdapter().getCount();
		((EditText) fd.findViewById(R.id.content_et)).setText("好例子，谢谢");
		fd.findViewById(R.id.comment_tv).performClick();
		assertTrue(idleUntil(() -> replies.getAdapter().getCount() == before + 1));
		CommentEntity mine = (CommentEntity) replies.getAdapter().getItem(before);
		assertEquals("好例子，谢谢", mine.replyContent);
		// The counter shows the topic's reply count plus the reply just posted; for example 3 from
		// the intent becomes 4.
		assertEquals(String.valueOf(detail.getIntExtra("replyCount", 0) + 1),
				((TextView) fd.findViewById(R.id.first_comment_iv)).getText().toString());
		// long press on the own reply, confirm in the dialog
		replies.getAdapter().getView(before, null, replies).performLongClick();
		// The confirm button of the dialog that the long press opened sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
		assertTrue(idleUntil(() -> replies.getAdapter().getCount() == before));
		assertTrue(!listTexts(replies).contains("好例子，谢谢"));
		settle(); // the reload that follows a delete
		// a reply to a floor dismissed by the mask leaves no prefix on the next reply to the topic
		replies.getAdapter().getView(0, null, replies).findViewById(R.id.reply_tv).performClick();
		// Tapping the mask dismisses the floor reply input; the next reply must be stored as the
		// typed text alone.
		fd.findViewById(R.id.mask_v).performClick();
		((EditText) fd.findViewById(R.id.content_et)).setText("直接回帖");
		fd.findViewById(R.id.comment_tv).performClick();
		assertTrue(idleUntil(() -> replies.getAdapter().getCount() == before + 1));
		assertEquals("直接回帖", ((CommentEntity) replies.getAdapter().getItem(before)).replyContent);
	}

	@Test
	public void postTopicWithImageThenListShowsItInItsCategory() throws Exception {
		final ChatActivity chat = openForum();
		// The right bar button starts CreateForumActivity for a result, and the forum is paused
		// and stopped as it would be when another screen covers it.
		chat.findViewById(R.id.bar_right_btn).performClick();
		Intent create = shadowOf(chat).getNextStartedActivityForResult().intent;
		ActivityController<ChatActivity> forum = screen.pause().stop();
		final CreateForumActivity cf = Robolectric.buildActivity(CreateForumActivity.class, create).setup().get();
		((EditText) cf.findViewById(R.id.title_et)).setText("带图的新帖");
		((EditText) cf.findViewById(R.id.content_et)).setText("请看附图");
		((GridView) cf.findViewById(R.id.category_gv)).performItemClick(null, 1, 1);
		// album: picture dialog -> ListImageActivity (at most 3) -> its result
		cf.findViewById(R.id.add_img_ll).performClick();
		// The album entry in the picture dialog leads to ListImageActivity; its start is awaited
		// because it may be posted rather than immediate.
		ShadowDialog.getLatestDialog().findViewById(R.id.album_tv).performClick();
		assertTrue(idleUntil(() -> shadowOf(cf).peekNextStartedActivityForResult() != null));
		Intent album = shadowOf(cf).getNextStartedActivityForResult().intent;
		assertEquals(ListImageActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(3, album.getIntExtra("canSelectNum", 0));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture());
		// The album's answer is faked with result code 2 and a single picture path under
		// selectImages.
		shadowOf(cf).receiveResult(album, 2, new Intent().putStringArrayListExtra("selectImages", picked));
		// A hidden add area shows that the chosen picture was taken in.
		assertTrue(idleUntil(() -> cf.findViewById(R.id.show_add_ll).getVisibility() == View.GONE));
		cf.findViewById(R.id.bar_right_btn).performClick();
		// Submitting starts SubmitService instead of sending from the screen, and the test runs
		// the service itself.
		Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SubmitService.class.getName(), svc.getComponent().getClassName());
		runService(SubmitService.class, svc);
		assertTrue(idleUntil(() -> cf.isFinishing()));
		// The screen finishes with result code 914, and selectedTopicID 2 is the category picked
		// at grid position 1.
		assertEquals(914, shadowOf(cf).getResultCode());
		assertEquals("2", shadowOf(cf).getResultIntent().getStringExtra("selectedTopicID"));
		// back on the forum: its category is selected and shows the new topic with the uploaded image, and only
		// topics of that category; 全部 then answers a tap
		forum.restart();
		shadowOf(chat).receiveResult(create, 914, shadowOf(cf).getResultIntent());
		forum.resume();
		assertTrue(idleUntil(() -> rows(chat) > 0 && listTexts(list(chat)).contains("带图的新帖")));
		settle();
		Forum topic = (Forum) list(chat).getAdapter().getItem(1);
		// After the text comes an img tag whose src points at the local server, which shows the
		// image was uploaded and its URL put into the content.
		assertTrue(topic.content, topic.content.contains("请看附图<p><img src=\"http://127.0.0.1:"));
		assertEquals(Collections.singleton("2"), topicTypes(chat));
		((ViewGroup) chat.findViewById(R.id.category_ll)).getChildAt(0).performClick();
		// Child 0 of the category bar is the 全部 tab; after tapping it, category 1 topics appear as
		// well.
		assertTrue(idleUntil(() -> topicTypes(chat).contains("1")));
	}

	@Test
	public void pagingAsksForTheNextRowsOnlyAndStopsAtLastPage() throws Exception {
		AppConfig.setMillId("102"); // zhangming's other mill: the other tests' rows stay on 101's first page
		// Eleven topics are one more than the ten rows the first page shows, so a further page
		// must exist.
		for (int i = 0; i < 11; i++) {
			Notice n = new Notice();
			n.setTitle("分页帖" + i);
			n.setContent("内容");
			n.setCategoryId("1");
			n.setImages(new ArrayList<ImageEntry>());
			runService(SubmitService.class, new Intent(RuntimeEnvironment.getApplication(), SubmitService.class).putExtra("notice", n));
		}
		final ChatActivity chat = openForum();
		assertTrue(idleUntil(() -> rows(chat) == 10));
		ListView l = list(chat);
		// The footer is the last adapter item, and its first child is the control that loads more.
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		((ViewGroup) footer).getChildAt(0).performClick();
		assertTrue(idleUntil(() -> rows(chat) > 10));
		Set<String> ids = new HashSet<String>();
		for (int i = 1; i <= rows(chat); i++) {
			ids.add(((Forum) l.getAdapter().getItem(i)).topicId);
		}
		// Equal sizes mean no topic ID repeats, so the next page did not resend rows already
		// shown.
		assertEquals(rows(chat), ids.size());
		// After the last page has loaded, the load-more control is hidden.
		assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());
	}

	@Test
	public void submitServiceBroadcastsOkFailAndNetCodes() throws Exception {
		// The receiver is registered before any service runs, so no broadcast is missed.
		final ArrayList<String> got = submitResults();
		Application app = RuntimeEnvironment.getApplication();
		Notice n = new Notice();
		n.setTitle("标题");
		n.setContent("内容");
		n.setCategoryId("1");
		// Each run must add exactly one broadcast, and waiting for each size keeps the results in
		// run order.
		runService(SubmitService.class, new Intent(app, SubmitService.class).putExtra("notice", n));
		assertTrue(idleUntil(() -> got.size() == 1));
		AppConfig.setMillId("201"); // not zhangming's mill: the server refuses with its message
		runService(SubmitService.class, new Intent(app, SubmitService.class).putExtra("notice", n));
		assertTrue(idleUntil(() -> got.size() == 2));
		ImageEntry img = new ImageEntry();
		img.path = picture();
		ArrayList<ImageEntry> images = new ArrayList<ImageEntry>();
		images.add(img);
		n.setImages(images);
		SessionState.setUid("9999"); // a user the server does not know: it refuses the image upload
		runService(SubmitService.class, new Intent(app, SubmitService.class).putExtra("notice", n));
		assertTrue(idleUntil(() -> got.size() == 3));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runService(SubmitService.class, new Intent(app, SubmitService.class).putExtra("notice", n));
		assertTrue(idleUntil(() -> got.size() == 4));
		// The first run succeeds with 257 and an empty msg. Both refusals give 258 with the
		// server's message, and the run without network gives 259.
		assertEquals("[257:, 258:您不在该工作坊中, 258:提交图片失败, 259:]", got.toString());
	}

	/** List avatars load through ImageLoadUtil: a view rebound to a row without an icon keeps the default when the earlier row's request ends. */
	@Test
	public void reboundAvatarIsNotChangedByTheEarlierRowsRequest() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This URL is on the server's courseapi path but has no file behind it, so its request
		// ends in an error.
		final String missing = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/upload/none.png";
		final boolean[] done = new boolean[1];
		// The finished listener fires on success and on failure alike; done records when the
		// request for the missing URL is over.
		BaseApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> done[0] |= missing.equals(r.getUrl()));
		ImageView head = new ImageView(app);
		ImageLoadUtil.loadImage(missing, head, new WeakReference<Context>(app), R.drawable.headsculpture, R.drawable.phone_my_women);
		// The empty-URL call retags the view and keeps the default icon, like a recycled row whose
		// user has no icon.
		ImageLoadUtil.loadImage("", head, new WeakReference<Context>(app), R.drawable.headsculpture, R.drawable.phone_my_women);
		assertTrue(idleUntil(() -> done[0]));
		// getCreatedFromResId shows which resource the drawable came from. The error icon would
		// appear here if the first request's error listener ignored the tag.
		assertEquals(R.drawable.headsculpture, shadowOf(head.getDrawable()).getCreatedFromResId());
	}
}
