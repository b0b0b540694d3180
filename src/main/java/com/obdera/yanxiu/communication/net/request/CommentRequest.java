/*
 * Loads a page of replies from replyList and copies each field into a CommentEntity. Missing
 * fields become empty strings.
 */
package com.obdera.yanxiu.communication.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.communication.entity.CommentEntity;

import org.json.JSONObject;

/**
 * 帖子的一页回复（replyList，按楼层）
 */
public class CommentRequest extends CommunicationRequest<CommentEntity> {

	public CommentRequest(RequestParams params, ResultCallback<CommentEntity> callback) {
		super(params, callback, "replyList");
	}

	/**
	 * 结果的来源：0 网络，1 本地缓存
	 */
	public void setResultCodes(int[] codes) {
		setSource(codes);
	}

	/**
	 * Same as start.
	 */
	public void request() {
		start();
	}

	@Override
	CommentEntity parseItem(JSONObject o) {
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
		return c;
	}
}
