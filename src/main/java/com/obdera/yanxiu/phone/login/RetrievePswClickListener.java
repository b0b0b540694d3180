/*
 * Click listener that starts password retrieval on its fragment, calling submitRetrieve whenever
 * the bound view is tapped.
 */
package com.obdera.yanxiu.phone.login;

import android.view.View;

class RetrievePswClickListener implements View.OnClickListener {

	final RetrievePswFragment fragment;

	RetrievePswClickListener(final RetrievePswFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitRetrieve();
	}

}
