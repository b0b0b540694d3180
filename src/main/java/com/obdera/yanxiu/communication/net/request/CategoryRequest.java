package com.obdera.yanxiu.communication.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.communication.entity.Categories;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工坊的帖子分类（categoryList: topicTypeID, topicTypeName）
 */
public class CategoryRequest extends CommunicationRequest<Categories> {

	public CategoryRequest(RequestParams params, ResultCallback<Categories> callback) {
		super(params, callback);
	}

	public void setSource(int[] sources) {
		setSources(sources);
	}

	public void start() {
		send();
	}

	@Override
	List<Categories> parse(JSONObject json) throws Exception {
		List<Categories> list = new ArrayList<Categories>();
		JSONArray array = json.optJSONArray("categoryList");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Categories c = new Categories();
			c.categoryId = o.optString("topicTypeID");
			c.categoryName = o.optString("topicTypeName");
			list.add(c);
		}
		return list;
	}
}
