/*
 * Scratch screen that shows a ListView of ten placeholder rows. Tapping any row sends a journal
 * type request through JournalApi. The layout and list are set up directly in onCreate, so every
 * BaseActivity hook here is empty or returns null, and the screen is not added to AppManager.
 */
package com.obdera.yanxiu.phone.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.journal.adapter.BaseListAdapter;
import com.obdera.yanxiu.journal.net.api.JournalApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {


    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        listView = (ListView) findViewById(R.id.lv);

        // Ten empty strings only give the adapter a count of ten. getView ignores the data.
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            strings.add("");
        }
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(strings, new WeakReference<>(this)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a fresh comment item layout for every call, without reusing
                // convertView.
                return LayoutInflater.from(TestActivity.this).inflate(R.layout.journal_comment_item_layout, parent, false);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row sends the same request with the literal arguments "millID" and "2",
                // whatever the position.
                JournalApi.GetJournalType.request("millID","2");
            }
        });
    }

    @Override
    protected void initContentView() {

    }

    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public TitleBarStyle getTitleBarStyle() {
        return null;
    }

    @Override
    public ActivityMenuConfig getMenuConfig() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void registerActivity() {

    }
}
