package com.obdera.yanxiu.communication.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.communication.entity.CommentEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子的一页回复（replyList，按楼层）
 */
public class CommentRequest extends CommunicationRequest<CommentEntity> {

	public CommentRequest(RequestParams params, ResultCallback<CommentEntity> callback) {
		super(params, callback);
	}

	/**
	 * 结果的来源：0 网络，1 本地缓存
	 */
	public void setResultCodes(int[] codes) {
		setSources(codes);
	}

	public void request() {
		send();
	}

	@Override
	List<CommentEntity> parse(JSONObject json) throws Exception {
		List<CommentEntity> list = new ArrayList<CommentEntity>();
		JSONArray array = json.optJSONArray("replyList");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			CommentEntity c = new CommentEntity();
			c.replyId = o.optString("replyID");
			c.floorNum = o.optString("floorNum");
			c.listOrder = o.optString("listOrder");
			c.userId = o.optString("userID");
			c.standId = o.optString("standID");
			c.userName = o.optString("userName");
			c.iconUrl = o.optString("iconUrl");
			c.replyContent = o.optString("replyContent");
			c.replyTime = o.optString("replyTime");
			c.receiver = o.optString("receiver");
			c.receiverFloorNum = o.optString("receiverFloorNum");
			c.flag = o.optString("flag");
			list.add(c);
		}
		return list;
	}
}
