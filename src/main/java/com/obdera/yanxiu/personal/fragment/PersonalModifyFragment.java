/*
 * Builds in code a full-size LinearLayout holding a single EditText for entering the study
 * declaration, with input limited by NicknameLengthFilter. The host reads the text through
 * getInputEdit.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdera.frame.util.DisplayUtil;
import com.obdera.yanxiu.R;

public class PersonalModifyFragment extends Fragment {

    /**
     * Worked out once, when the fragment is instantiated, by converting 15dp to pixels.
     */
    private int padding = DisplayUtil.dip2px(15);
    private LinearLayout container;
    private EditText inputEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(getActivity());
    }

    private View createView(Context context) {
        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        buildInput(context);
        return container;
    }

    private void buildInput(Context context) {
        inputEdit = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the 80dp height and the 15dp padding, so their
        // physical size changes with screen density.
        params.setMargins(20, 40, 20, 0);
        params.height = DisplayUtil.dip2px(80);
        inputEdit.setBackgroundResource(R.drawable.check_phone_edit);
        inputEdit.setPadding(padding, padding, padding, padding);
        inputEdit.setTextColor(Color.BLACK);
        inputEdit.setHintTextColor(Color.GRAY);
        inputEdit.setHint("请输入30字以内的研修宣言。");
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        inputEdit.setLayoutParams(params);
        // setMaxEms only caps the field's width in ems; any limit on text length comes from the
        // filter below.
        inputEdit.setMaxEms(120);
        InputFilter[] filters = {new NicknameLengthFilter(this)};
        // setFilters replaces the field's filter array, so NicknameLengthFilter is the only filter
        // applied.
        inputEdit.setFilters(filters);
        container.addView(inputEdit);
    }

    /**
     * Returns null until onCreateView has run, and a new EditText each time the view is recreated.
     */
    public EditText getInputEdit() {
        return inputEdit;
    }
}
