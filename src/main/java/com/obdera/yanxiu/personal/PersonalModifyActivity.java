/*
 * Edits the user's declaration text. onCreate turns the right title-bar button into a save button
 * wired to SaveClickListener and shows PersonalModifyFragment. onResume pre-fills the fragment's
 * input from the ModifyInfo passed by the caller. initViews checks the trimmed text and
 * connectivity, then sendRequest queues a Volley StringRequest that uses ModifyResponseListener
 * and ModifyErrorListener.
 */
package com.obdera.yanxiu.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.personal.fragment.PersonalInfoFragment;
import com.obdera.yanxiu.personal.fragment.PersonalModifyFragment;
import com.obdera.yanxiu.personal.userinfo.PersonalApi;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

/**
 * Activity-个人资料_修改签名（研修宣言）
 */
public class PersonalModifyActivity extends BaseTitleActivity {

	private EditText inputEdit;
	private PersonalModifyFragment modifyFragment;

	/** 保存按钮监听器 */
	private View.OnClickListener saveListener = new SaveClickListener(this);

	private String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("研修宣言");

		getRightButton().setVisibility(View.VISIBLE);
		getRightButton().setText("保存");
		getRightButton().setOnClickListener(saveListener);

		modifyFragment = new PersonalModifyFragment();
		replaceFragment(modifyFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = this.getIntent();
		// The caller must pass a ModifyInfo under "modify_info"; if that extra is missing, reading
		// info.value throws.
		PersonalInfoFragment.ModifyInfo info = (PersonalInfoFragment.ModifyInfo) intent.getSerializableExtra("modify_info");
		String retrunValue = info.value;
		inputEdit = modifyFragment.getInputEdit();
		// A null or empty value leaves whatever the field already holds.
		if (retrunValue != null && !"".equals(retrunValue)) {
			inputEdit.setText(retrunValue);
		}
	}

	final void initViews() {
		// Because of the trim, input made only of spaces counts as empty and shows the prompt
		// toast.
		text = inputEdit.getText().toString().trim();
		if (text.equals(null) || text.equals("")) {
			Toast.makeText(this, "请输入您的研修宣言", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!NetUtil.isConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// The response and error listeners handle the outcome and finish the screen.
				sendRequest(this, text);
			}
		}
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(final Context context, final String modifyValue) {

		// The new value travels in the request URL built by PersonalApi and is also given to the
		// response listener.
		String requestUrl = PersonalApi.getUpdateUserInfoUrl(modifyValue);
		DebugMode.info("request", requestUrl);
		StringRequest request = new StringRequest(requestUrl,
				new ModifyResponseListener(this, context, modifyValue),
				new ModifyErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
