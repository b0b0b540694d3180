/*
 * Fragment whose view comes from the contentView tab, and which keeps the host activity as a
 * ResultCallback for ModifyInfo results.
 */
package com.obdera.yanxiu.personal.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.yanxiu.phone.ui.widget.tab.TabBase;

public class ModifyFragment extends Fragment {

    TabBase contentView;
    ResultCallback<PersonalInfoFragment.ModifyInfo> callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: the host activity must implement ResultCallback, or attaching throws
        // ClassCastException; the type argument is not checked at runtime.
        callback = (ResultCallback<PersonalInfoFragment.ModifyInfo>) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView.getView();
    }
}
