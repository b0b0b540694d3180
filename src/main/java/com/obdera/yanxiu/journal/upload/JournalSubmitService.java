/*
 * Submits the journal passed as the "journal" extra. With images, each image is queued as its own
 * upload request, and each upload response is handed to SubmitRequester on a new thread together
 * with the handler. The handler adds one image paragraph to blogContent for each success. When
 * uploadedCount reaches the image count, it starts uploadJournal on another thread; without
 * images, uploadJournal starts at once. uploadedCount is shared by uploadImages, which resets it,
 * and the handler, which advances it.
 */
package com.obdera.yanxiu.journal.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.response.NetResponse;
import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.frame.util.StringUtil;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.journal.entity.JournalEntry;
import com.obdera.yanxiu.journal.net.request.JournalCommentRequest;
import com.obdera.yanxiu.journal.net.api.JournalApi;
import com.obdera.yanxiu.message.request.ImageUploadRequest;
import com.obdera.yanxiu.message.utils.MessageSyncHelper;
import com.obdera.yanxiu.message.utils.SubmitRequester;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a journal in the background. Images are uploaded first, then the journal itself. The
 * outcome goes out as a broadcast on "com.obdera.notice.submit": type 257 is success, 258 is failure
 * and 259 is a network error.
 */
public class JournalSubmitService extends IntentService {

	String submitTag = "";
	private int uploadedCount = 0;

	private Intent intent;
	public ImageUploadRequest request;

	public JournalSubmitService() {
		super("SubmitService");

	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		this.intent = intent;
		final JournalEntry journal = (JournalEntry) intent
				.getSerializableExtra("journal");

		try {
			// An exception thrown here, such as from the network check, is reported as 259 when
			// its message is exactly "net" and as 258 otherwise.
			new MessageSyncHelper().checkNetwork();

			List<ImageEntry> images = journal.images;

			// A null or empty image list skips the upload stage.
			if (images != null && images.size() > 0) {
				this.uploadImages(journal, images);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						uploadJournal(journal);
					}
				}).start();
			}
		} catch (Exception e) {
			Logger.info("SubmitService", "Error=" + e.getMessage());
			if ("net".equals(e.getMessage())) {
				this.sendStatus(259, "");
			} else {
				this.sendStatus(258, "");
			}
		}
	}

	private void uploadJournal(JournalEntry journal) {
		Logger.info("SubmitService", "开始提交题目信息");

		RequestType servertype = JournalApi.UploadJournal;
		servertype.put("blogName", journal.blogName);
		servertype.put("userID", journal.userID);
		servertype.put("typeID", journal.typeID);
		servertype.put("workShopIDList", journal.workShopIDList);
		servertype.put("millID", journal.millID);
		servertype.put("blogContent", journal.blogContent);
		servertype.put("assessPeriodID", journal.assessPeriodID);
		// The callback broadcasts 257 on success, or 258 carrying the server message.
		JournalCommentRequest<?> question = new JournalCommentRequest<>(
				servertype, new ResponseCallback() {

					@Override
					public void onResult(NetResponse response) {
						if (response.isSuccess()) {
							sendStatus(257, "");
						} else {
							sendStatus(258, response.getMessage());
						}
					}

				}, 1);
		question.start();
	}

	/**
	 * 上传图片
	 */
	private void uploadImages(final JournalEntry journal, List<ImageEntry> images) {
		Logger.info("SubmitService", "开始提交图片");
		uploadedCount = 0;
		for (int i = 0; i < images.size(); i++) {
			final String url = images.get(i).path;
			final int index = i;
			request = new ImageUploadRequest(new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Logger.info("SubmitService", error.toString());
					// Each failed image sends its own 258, so several failures give several
					// broadcasts.
					sendStatus(258, "提交图片失败");
				}
			}, new Response.Listener<Map<String, String>>() {
				@Override
				public void onResponse(final Map<String, String> response) {
					try {
						new Thread() {
							public void run() {

								SubmitRequester.uploadImage(journal, index, handler,
										response, url);

							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			ModelApplication.getInstance().addRequest(request);
		}
	}

	// 发广播通知提交结果
	private void sendStatus(int status, String msg) {
		Intent mIntent = new Intent("com.obdera.notice.submit");
		mIntent.putExtra("type", status);
		mIntent.putExtra("msg", msg);
		this.sendBroadcast(mIntent);
	}

	/**
	 * The handler is created with the service object, so it runs on the main thread's looper; that
	 * is why the journal upload is moved to a new thread below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1998:// 上传成功
				// Case 1998 expects the journal in obj and the uploaded address under "result" in
				// the data bundle.
				final JournalEntry journal = (JournalEntry) msg.obj;
				
				StringBuilder sb = new StringBuilder(journal.blogContent);
				Bundle responseBundle = msg.getData();
				String imageUrl = responseBundle.getString("result");

				// The ImageEntry is picked by uploadedCount, which means by arrival order. On a
				// null result, buildImageHtml has already sent 258 and the count is not advanced,
				// so the journal is not submitted in this run.
				String imgHtml = buildImageHtml(imageUrl,
						journal.images.get(uploadedCount));
				if (imgHtml == null) {
					break;
				}
				uploadedCount += 1;
				sb.append(imgHtml);
				
				journal.blogContent = sb.toString();

				int flag = msg.arg1;
				// Example: with 3 images, the third success brings uploadedCount to 3 and starts
				// the submission.
				if (uploadedCount == journal.images.size()) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							uploadJournal(journal);
						}
					}).start();
				}

				break;
			case 1999:// 图片提交失败
				Logger.info("SubmitService", "提交失败");
				sendStatus(258, "提交图片失败");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * A result starting with "[" is read as a JSON array, and the first object's "url" is used;
	 * anything else is taken as the URL itself. Example: [{"url":"a.jpg"}] gives <p><img
	 * src="a.jpg" width='100.00%'/></p>. An empty URL or a JSON error sends 258 and returns null.
	 */
	public String buildImageHtml(String result, ImageEntry info) {
		String imgHtml = null;
		String data;

		try {
			if (result.startsWith("[")) {
				JSONArray ja = new JSONArray(result);
				JSONObject jo = ja != null ? ja.getJSONObject(0) : null;

				data = jo.getString("url");
			} else {
				data = result;
			}

			if (data != null && !StringUtil.isEmpty(data)) {
				imgHtml = "<p><img src=\""
						+ data
						+ "\" "
						+ String.format("width='%.2f%%'", 100.0f) + "/></p>";
			} else {
				this.sendStatus(258, "图片服务器返回数据异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.sendStatus(258, "图片服务器返回数据异常");
		}

		return imgHtml;
	}
}
