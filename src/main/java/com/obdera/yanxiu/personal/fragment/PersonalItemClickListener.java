/*
 * Click handler for one row of the personal menu, chosen by the index fixed at construction. Index
 * 0 opens learning statistics, 1 downloads, 2 download settings, 3 clears the cache and 4 opens
 * the other-settings page; other indices do nothing. The MobclickListener superclass onClick then
 * runs for any index.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdera.yanxiu.LearningStatistics.LearningStatisticMainActivity;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.course.ui.DownloadActivity;
import com.obdera.yanxiu.course.ui.DownloadSettingActivity;
import com.obdera.yanxiu.personal.OtherActivity;
import com.obdera.yanxiu.phone.util.MobclickListener;

class PersonalItemClickListener extends MobclickListener {
    final PersonalFragment fragment;
    final int index;
    PersonalItemClickListener(PersonalFragment fragment,Context context,int index){
        super(context);
        this.fragment =fragment;
        this.index=index;
    }
	@Override
	public void onClick(View v) {
	    switch (index) {

        case 0:
            Intent intent = new Intent(fragment.getActivity(),LearningStatisticMainActivity.class);
            // The workshop list is loaded on each click and passed under the key workShops.
            intent.putExtra("workShops", StatisticsRepository.loadWorkShops());
            fragment.getActivity().startActivity(intent);
            break;
        case 1:
            fragment.openActivity(DownloadActivity.class);
            break;
        case 2:
            fragment.openActivity(DownloadSettingActivity.class);
            break;
        case 3:
            // 清除缓存
            fragment.clearCache();
            break;
        case 4:
            fragment.openActivity(OtherActivity.class);
            break;

        default:
            break;
        

    }
	    super.onClick(v);
	}

}
