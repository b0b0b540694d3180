/*
 * Lists stored push messages, newest pushDate first, from a content provider whose URI comes from
 * the URI_JPUSH_HISTORY property. The list is requeried in onResume and whenever the handler that
 * was given to JPushContentObserver receives what 12357001. Both paths go through update, which
 * owns the single open cursor. Tapping a row turns its action, data and msg_id columns into a
 * Command and executes it.
 */
package com.obdera.frame.jpush.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.jpush.adapter.PushMessageListAdapter;
import com.obdera.frame.jpush.core.Command;
import com.obdera.frame.jpush.core.CommandFactory;
import com.obdera.frame.jpush.core.CommandUtils;

public class MsgFragment extends BaseListFragment {
	private Uri						sURI_JPUSH_HISTORY;
	private Cursor					cursor;
	private PushMessageListAdapter	adapter;
	private JPushContentObserver	observer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNoneDataTips("暂无消息");
		sURI_JPUSH_HISTORY = Uri.parse(BaseConfig.getInstance().getProperties().getProperty("URI_JPUSH_HISTORY"));
		ContentResolver resolver = getActivity().getContentResolver();
		observer = new JPushContentObserver(handler);
		resolver.registerContentObserver(sURI_JPUSH_HISTORY, true, observer);
		
	}

	@Override
	public void onDestroy() {
		// Releases the cursor and the observer that onCreate registered.
		if (cursor != null)
			cursor.close();
		cursor = null;
		if (observer != null)
			getActivity().getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		update();
	}

	public void update() {
		// Closing the old cursor first keeps only one open; a fresh adapter is built around each
		// new cursor, and the context menu is registered again on the same ListView.
		if (cursor != null)
			cursor.close();
		cursor = null;
		cursor = getActivity().getContentResolver().query(sURI_JPUSH_HISTORY, null, null, null, "pushDate DESC");
		adapter = new PushMessageListAdapter(getActivity(), cursor);
		getListView().setAdapter(adapter);
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		exeCommand(position);
	}

	public void exeCommand(int position) {
		// The list item is cast to Cursor, so the adapter must return its cursor positioned on
		// this row; a missing column makes getColumnIndex return -1.
		Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
		String action = cursor.getString(cursor.getColumnIndex("action"));
		String data = cursor.getString(cursor.getColumnIndex("data"));
		String msgId = cursor.getString(cursor.getColumnIndex("msg_id"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		Command command = CommandFactory.getInstance(action, data, msgId);
		command.title = title;
		CommandUtils.execute(getActivity(), command);
		DebugMode.log("jpush", String.format("exeCommand action=%s,data=%s,msgId=%s.", action, data, msgId));
	}

	public boolean deleteMsg(int position) {
		boolean result = false;
		Cursor cursor = (Cursor) getListView().getItemAtPosition(position);
		int _id = cursor.getInt(cursor.getColumnIndex("_id"));
		int line = getActivity().getContentResolver().delete(sURI_JPUSH_HISTORY, "_id=?", new String[] { String.valueOf(_id) });
		// Returns true only when the provider reports at least one deleted row; the list itself is
		// refreshed only through update.
		if (line > 0) {
			result = true;
			Log.v("jpush", "delete msg");
		}
		return result;
	}

	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 12357001:
										update();
										break;
									}
								}
							};

}
