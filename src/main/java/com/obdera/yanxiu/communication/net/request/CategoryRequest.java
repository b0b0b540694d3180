/*
 * Reads the categoryList array, mapping topicTypeID and topicTypeName into Categories; a missing
 * field becomes an empty string through optString.
 */
package com.obdera.yanxiu.communication.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.communication.entity.Categories;

import org.json.JSONObject;

/**
 * 工坊的帖子分类（categoryList: topicTypeID, topicTypeName）
 */
public class CategoryRequest extends CommunicationRequest<Categories> {

	public CategoryRequest(RequestParams params, ResultCallback<Categories> callback) {
		super(params, callback, "categoryList");
	}

	@Override
	Categories parseItem(JSONObject o) {
		Categories c = new Categories();
		c.categoryId = o.optString("topicTypeID");
		c.categoryName = o.optString("topicTypeName");
		return c;
	}
}
