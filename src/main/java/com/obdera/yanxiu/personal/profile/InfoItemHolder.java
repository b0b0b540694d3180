/*
 * Inflates one label/value row for the personal info list and keeps its two text views. InfoItem
 * carries the title and value that InfoListHolder writes into them.
 */
package com.obdera.yanxiu.personal.profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yanxiu.R;

public class InfoItemHolder extends BaseHolder<Object, Object> {

    public TextView descView;
    public TextView contentView;

    public InfoItemHolder(Context context) {
        super(View.inflate(context, R.layout.phone_personal_info_item, null));
        descView = (TextView)this.view.findViewById(R.id.tv_desc);
        contentView = (TextView)this.view.findViewById(R.id.tv_content);
        contentView.setTag(Boolean.valueOf(false));
        // InfoListHolder.getItem and PersonalInfoFragment.getItemText read the holder from the view's tag.
        view.setTag(this);
    }

    /**
     * Plain data pair; the constructor's desc and content arguments become title and value.
     */
    public static class InfoItem {

        public String title;
        public String value;

        public InfoItem(String desc, String content) {
            this.title = desc;
            this.value = content;
        }
    }

}
