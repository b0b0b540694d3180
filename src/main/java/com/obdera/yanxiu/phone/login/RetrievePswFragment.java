/*
 * Fragment for recovering a password. It wraps a RetrievePswLayout form in a full-size white
 * LinearLayout and wires the confirm button to RetrievePswClickListener. submitRetrieve checks the
 * name, then the ID card number through IdCardValidator, then connectivity, and shows a dialog for
 * the first failure. Otherwise requestRetrieve queues a Volley StringRequest whose response and
 * error listeners report back to this fragment.
 */
package com.obdera.yanxiu.phone.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.DialogHelper;
import com.obdera.yanxiu.personal.PersonalPswActivity;
import com.obdera.yanxiu.phone.ui.IdCardValidator;

public class RetrievePswFragment extends Fragment {
    private LinearLayout rootLayout;
    private RetrievePswLayout formView;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		formView = new RetrievePswLayout(getActivity());
		
		rootLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(lp);
		rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		rootLayout.addView(formView.getView());
		
		// Must come after formView is built, because its confirm button is what receives the
		// listener.
		bindClicks();
		return rootLayout;
		
	}

    private void bindClicks() {
        formView.getConfirmButton().setOnClickListener(
                new RetrievePswClickListener(this));
    }

    /**
	 * 点击提交按钮后调用
	 */
	final void submitRetrieve() {
	    // Checks run in order and stop at the first failure, so a missing name is reported even
	    // when the ID card number is also invalid.
	    if (formView.getName().equals("") || formView.getName().equals(null)) {
	        DialogHelper.showDialog(getActivity(), R.drawable.login_angree,
	                R.string.retrieve_input_name);
	    } else if (! IdCardValidator.isIdCard(formView.getIdCard())) {
	        DialogHelper.showDialog(getActivity(), R.drawable.login_angree,
	                R.string.retrieve_input_idcard);
	    } else if (NetUtil.isConnected(getActivity())) {
	        requestRetrieve(formView.getName(), formView.getIdCard());
	    } else {
	        DialogHelper.showDialog(getActivity(), R.drawable.login_angree,
	                R.string.retrieve_input_net);
	    }
	}
	
	/**
	 * 当点击更改密码时调用
	 */
	final void openPersonalPsw() {
	    startActivity(new Intent(getActivity(), PersonalPswActivity.class));
	}
	
	/**
	 * 提交找回密码请求
	 */
	private void requestRetrieve(String name, String idCard) {
	    // The URL carries the name and ID card number, so only a fixed message is logged.
	    String url = FindPasswordUrlBuilder.buildFindPasswordUrl(getActivity(), name, idCard);
        // 地址中带有姓名和身份证号, 不写入日志
        DebugMode.d("request", "找回密码");
        com.android.volley.toolbox.StringRequest request = new
                com.android.volley.toolbox.StringRequest(url,
                        new RetrievePswResponseListener(this),
                        new RetrievePswErrorListener(this));
        // Goes onto the application's shared request queue; results come back through the two
        // listeners.
        BaseApplication.getInstance().addToRequestQueue(request);
    }
    

}
