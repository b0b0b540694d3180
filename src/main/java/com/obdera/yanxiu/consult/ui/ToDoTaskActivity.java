/*
 * Shows one unfinished homework task, lets the user type an answer and attach images, and submits
 * both. loadTaskDetail asks ConsultApi for the task using the user id, taskStatus and hwId, then
 * shows the title and renders the HTML body in a WebView. Links ending in "txt" and any download
 * the WebView starts are fetched in a background task into the external storage root, then opened
 * with a view intent whose type comes from the file extension. Images come from the camera or a
 * picture list screen and pass through ImageCompressor, whose callback adds them to selectedImages
 * and redraws the grid. Submission hands a TaskSubmitEntity to TaskSubmitService, and the result
 * comes back as a broadcast to a receiver the activity registers on first submit.
 */
package com.obdera.yanxiu.consult.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.framework.log.Logger;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.framework.util.ToastUtils2;
import com.obdera.startup.dialog.LoadingDialogUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.ImageAdapter;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.consult.entity.TaskSubmitEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskDetail;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.consult.model.TaskSubmitService;
import com.obdera.yanxiu.message.imageselect.ui.ListImageActivity;
import com.obdera.yanxiu.message.imageselect.utils.CompressCallback;
import com.obdera.yanxiu.message.imageselect.utils.ImageCompressor;
import com.obdera.yanxiu.message.imageselect.utils.ImageSelectHelper;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.simple.eventbus.EventBus;

/**
 * 描述：未完成的作业页面
 */
public class ToDoTaskActivity extends BaseModelActivity implements View.OnClickListener {

    /**
     * Read from the "hwID" extra; sent both in the detail query and in the submitted entity.
     */
    private String hwId;
    private ImageAdapter imageAdapter;
    private ImageSelectHelper imageSelectHelper;
    private GridView imageGrid;
    private LinearLayout addImageLayout;
    private LinearLayout showAddLayout;
    private EditText contentEdit;
    /**
     * Created and registered on the first submit only; being non-null is also what tells onDestroy
     * to unregister it.
     */
    private SubmitResultReceiver submitReceiver;
    /**
     * Trimmed answer text, captured when the submit button is pressed and copied into the entity
     * by submitTask.
     */
    private String contentText;
    /**
     * Only ever returned as the "selectedTopicID" result extra when submission succeeds.
     */
    private String selectedTopicId = "";
    /**
     * The one list instance shared with the adapter. The compress callback appends to it and
     * onRemove deletes from it, and its size sets how many album picks remain, out of 3.
     */
    private List<ImageEntry> selectedImages = new ArrayList<ImageEntry>();

    @Override
    protected void initContentView() {
        this.setContentView(R.layout.consult_activity_achieve_task);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        titleBar.getTitleView().setText("作业详情");
        titleBar.getRightButton().setText("提交");
    }

    @Override
    protected void readIntentExtras() {
        hwId = getIntent().getStringExtra("hwID");
        taskStatus = getIntent().getStringExtra("taskStatus");
        // The handler field is set by its initializer when the activity is constructed, so it is
        // non-null when passed here.
        imageSelectHelper = new ImageSelectHelper(this, handler);
    }

    @Override
    protected void bindViews() {
        titleView = (TextView) this.findViewById(R.id.tv_title);
        contentEdit = (EditText) this.findViewById(R.id.et_task_content);
        imageGrid = (GridView) this.findViewById(R.id.img_gv);
        showAddLayout = (LinearLayout) this.findViewById(R.id.show_add_ll);
        addImageLayout = (LinearLayout) this.findViewById(R.id.add_img_ll);
        // loadTaskDetail writes into titleView and webView, so both must be bound, and the web
        // settings applied, before it runs.
        webView = (WebView) this.findViewById(R.id.wv_task_content);
        initWebSettings();
        loadTaskDetail();
    }

    /**
     * Turns on JavaScript and zoom and turns off form saving and caching, so task HTML is rendered
     * fresh each time. Also installs the download listener and the URL client that send files to
     * openFile.
     */
    private void initWebSettings() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        // 设置是否运行执行js代码
        webSettings.setJavaScriptEnabled(true);
        // 是否保存表单数据
        webSettings.setSaveFormData(false);
        // 设置是否支持变焦
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        // 是否自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 添加对下载文件的监听
		 webView.setDownloadListener(new FileDownloadListener());
		 webView.setWebViewClient(webViewClient);
		 webView.setWebChromeClient(new WebChromeClient() {
             @Override
             public void onProgressChanged(WebView view, int newProgress) {
                 super.onProgressChanged(view, newProgress);
             }
         });
    }
    
    /**
     * Only the URL drives the download; the other arguments are just logged.
     */
    private class FileDownloadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Logger.info("tag", "url=" + url);
			Logger.info("tag", "userAgent=" + userAgent);
			Logger.info("tag", "contentDisposition=" + contentDisposition);
			Logger.info("tag", "mimetype=" + mimetype);
			Logger.info("tag", "contentLength=" + contentLength);
			openFile(url);
		}

	}

	/**
	 * Returning true from shouldOverrideUrlLoading means the WebView never handles a link itself.
	 * For ".../notes.TXT" the extension is "txt", so the file is downloaded and opened. For
	 * ".../page.html" the link is loaded again in the same view. A null or empty URL does nothing.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!StringUtil.isEmpty(url)) {
				String expendName = url.substring(url.lastIndexOf(".") + 1,
						url.length()).toLowerCase();
				if ("txt".equals(expendName)) {
					openFile(url);
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};
    
	/**
	 * A download starts only when external storage is mounted; otherwise a centered toast asks for
	 * an SD card.
	 */
	private void openFile(String url) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Toast toast = Toast.makeText(context, "需要SD卡。", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			DownloadTask downloadTask = new DownloadTask();
			downloadTask.execute(url);
		}
	}

	/**
	 * doInBackground returns the saved file name or null, and onPostExecute turns that into either
	 * an open intent or an error toast.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... params) {
			String fileName = null;
			String urlDownLoad = params[0];
			// The name is the last path segment, URL-decoded, so ".../a%20b.txt" becomes "a
			// b.txt".
			fileName = urlDownLoad
					.substring(urlDownLoad
							.lastIndexOf("/") + 1);
			fileName = URLDecoder.decode(fileName);
			Log.i("tag", "fileName=" + fileName);
			File sdFile = Environment.getExternalStorageDirectory();
			File file = new File(sdFile, fileName);

			// A decoded name such as "../x" would point outside the storage root. It is rejected
			// with null, which the UI reports as a connection error.
			if (!isInsideDirectory(sdFile, file)) {
				Log.i("tag", "Invalid file name.");
				return null;
			}
			
			// A file with the same name is reused without downloading again.
			if (file.exists()) {
				Log.i("tag", "The file has already exists.");
				return fileName;
			}

			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(urlDownLoad);
				HttpResponse response = client.execute(get);
				// Only a 200 response is saved; any other status falls through to null.
				if (HttpStatus.SC_OK == response.getStatusLine()
						.getStatusCode()) {
					HttpEntity entity = response.getEntity();
					InputStream input = entity.getContent();
					saveToSdCard(fileName, input);
					input.close();
					// saveToSdCard reports no errors, so checking that the file exists is how
					// success is detected. A failed write deletes the file, so this returns null.
					if (file.exists()) {
						return fileName;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return null;

		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Runs on the UI thread before the download starts, so the spinner appears first.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		protected void onPostExecute(String result) {
			openDownloadedFile(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Called from onPostExecute on the UI thread, so it can dismiss the dialog and start an
		 * activity. startActivity throws when no app can handle the type, and that case ends in a
		 * short toast.
		 */
		protected void openDownloadedFile(String fileName) {
			super.onPostExecute(fileName);
			dismissProgressDialog();
			if (null == fileName) {
				Toast toast = Toast.makeText(context, "连接错误！请稍后再试！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				File sdFile = Environment.getExternalStorageDirectory();
				File file = new File(sdFile, fileName);
				Log.i("tag", "Path=" + file.getAbsolutePath());
				try {
					Intent intent = createOpenFileIntent(file);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(context, "暂无应用打开此程序！",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
	
	/**
	 * Builds a file URI with Uri.fromFile, takes the MIME type from the extension, and adds
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public Intent createOpenFileIntent(File file) {

		Uri path = Uri.fromFile(file);
		String strDocMimeType = this.getMimeType(file);
		Log.i("tag", "type=" + strDocMimeType);
		// 设置intent的Action属性
		Intent openIntent = new Intent(Intent.ACTION_VIEW);
		// 添加category属性
		openIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// 添加标志
		openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// 设置Intent的data和Type属性
		openIntent.setDataAndType(path, strDocMimeType);

		return openIntent;

	}
	
	private String getMimeType(File file) {
		String type = "*/*";
		String fName = file.getName();
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		if (end.equals("pdf")) {
			type = "application/pdf";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image/*";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}else if (end.equals("pptx")
				|| end.equals("ppt")) {
			type = "application/vnd.ms-powerpoint";
		}else if (end.equals("docx")
				|| end.equals("doc")) {
			type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		}else if (end.equals("xlsx")
				|| end.equals("xls")) {
			type = "application/vnd.ms-excel";
		} else if(end.equals("txt")){
			type = "text/plain";
		} 
		 else {
			type = "*/*";
		}
		return type;
	}
	
	/**
	 * Null means no dialog is showing. It is cleared both by the dismiss listener and by
	 * dismissProgressDialog.
	 */
	private ProgressDialog progressDialog;

	/**
	 * A dialog is created only when none exists, so overlapping downloads share one spinner. Back
	 * can cancel it, which clears the field through the listener, but the download keeps running.
	 */
	private void showProgressDialog() {
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载 ，请等待...");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;

				}
			});
			progressDialog.show();
		}
	}

	/**
	 * Setting the field to null after dismiss means a later show builds a new dialog.
	 */
	private void dismissProgressDialog() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}
	
	/**
	 * Copies the stream in 2048-byte chunks. The caller keeps ownership of the input and closes
	 * it. The mount state and path containment are checked again here.
	 */
	public void saveToSdCard(String filename, InputStream input) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdPath = Environment.getExternalStorageDirectory();
			File file = new File(sdPath, filename);
			if (!isInsideDirectory(sdPath, file)) {
				Log.i("tag", "Invalid file name.");
				return;
			}
			FileOutputStream output = null;
			try {
				output = new FileOutputStream(file);
				byte[] b = new byte[2048];
				int j = 0;
				while ((j = input.read(b)) != -1) {
					output.write(b, 0, j);
				}
				// On success the stream is closed here; the IOException branch instead closes it
				// and deletes the partial file.
				output.flush();
				output.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
				if (output != null) {
					try {
						output.close();
					} catch (IOException ignored) {
					}
				}
				file.delete();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}

	}

	/**
	 * Canonical paths resolve "..". A separator is added to the base so that, for base "/sdcard",
	 * "/sdcard2/x" is not accepted but "/sdcard/x" is. If either path cannot be resolved, the file
	 * counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

    /**
     * Shows the grid when there are images and the add placeholder when there are none. The
     * adapter is created once over the same list and is afterwards only refreshed.
     */
    private void refreshImageList() {
        if (selectedImages.size() == 0) {
            imageGrid.setVisibility(View.GONE);
            showAddLayout.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            showAddLayout.setVisibility(View.GONE);
        }
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this, selectedImages, imageActionListener);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setData(selectedImages);
            imageAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * The loading dialog stays up until the receiver gets type 257, 258 or 259. The receiver is
	 * registered before the service starts, so an early broadcast still arrives, and it is
	 * registered only once across repeated submits.
	 */
	private void submitTask() {
		LoadingDialogUtils.show(this,"正在提交作业......");
		TaskSubmitEntity taskEntity = new TaskSubmitEntity();
		taskEntity.setHwId(hwId);
		taskEntity.setImages(selectedImages);
		taskEntity.setContent(contentText);
		if (null == submitReceiver) {
			submitReceiver = new SubmitResultReceiver();
			registerReceiver(submitReceiver, new IntentFilter("com.obdera.notice.submit"));
		}
		Intent intent = new Intent(this, TaskSubmitService.class);
		intent.putExtra("TaskEntity", taskEntity);
        startService(intent);
	}

    @Override
    protected void setListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Text is required but images are optional; empty or whitespace-only text stops
				// here with a toast.
				contentText=contentEdit.getText().toString().trim();
				if(TextUtils.isEmpty(contentText)){
					Toast.makeText(context, "还没输入作业正文奥",Toast.LENGTH_SHORT).show();
				}else{
					submitTask();
				}
            }
        });
        addImageLayout.setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {

    }

	/**
	 * MSG_CAMERA opens the camera through the helper. MSG_ALBUM opens the picture list with
	 * canSelectNum = 3 minus the current count, so with 1 image chosen it allows 2. Request code 2
	 * is what onActivityResult matches.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ImageSelectHelper.MSG_CAMERA:
				imageSelectHelper.openCamera();

				break;
			case ImageSelectHelper.MSG_ALBUM:
				Intent intent = new Intent(ToDoTaskActivity.this, ListImageActivity.class);
				intent.putExtra("canSelectNum", 3 - selectedImages.size());
				startActivityForResult(intent, 2);
				break;
			default:
				break;
			}
		}

	};

	// 图片选择对话框
	private void showPhotoSelectDialog() {
		final Dialog dialog = new Dialog(ToDoTaskActivity.this, R.style.customDialog);
		LayoutInflater inflater = LayoutInflater.from(ToDoTaskActivity.this);
		View view = inflater.inflate(R.layout.picture_select_layout, null);
		TextView camera = (TextView) view.findViewById(R.id.camera_tv);
		TextView album = (TextView) view.findViewById(R.id.album_tv);
		camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				// 进行拍照
				handler.sendEmptyMessage(ImageSelectHelper.MSG_CAMERA);
			}
		});
		album.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				// 从相册选择
				handler.sendEmptyMessage(ImageSelectHelper.MSG_ALBUM);
			}

		});

		dialog.setCanceledOnTouchOutside(true);
		// The width is two thirds of the display width: a 1080-pixel display gives a 720-pixel
		// dialog.
		int width = (int) ((getWindowManager().getDefaultDisplay().getWidth()) * 2.0f / 3);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	/**
	 * Only add_img_ll is given this listener in setListeners.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_img_ll:
			showPhotoSelectDialog();
			break;

		default:
			break;
		}
	}

    /**
     * ImageCompressor gets only a weak reference to this callback. Holding it in a field keeps it
     * reachable for the life of the activity.
     */
    private CompressCallback uploadCallback = new CompressCallback() {
        @Override
        public void onCompressed(File file) {
            ImageEntry photo = new ImageEntry();
            photo.path = file.getPath();
            selectedImages.add(photo);
            refreshImageList();
        }

        @Override
        public void onBitmapLoaded(String url, Bitmap bitmap) {
            // The loaded bitmap is not used here; it is logged by URL and recycled if still live.
            Logger.error(tag, url);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    };

    private ImageAdapter.ImageActionListener imageActionListener = new ImageAdapter.ImageActionListener() {
        @Override
        public void onRemove(int position) {
            // A position outside the list is ignored, but the grid is redrawn anyway.
            if (selectedImages.size() > position) {
                selectedImages.remove(position);
            }
            refreshImageList();
        }

        @Override
        public void onAddClick(View v) {
            // Uses the helper's own dialog, not showPhotoSelectDialog.
            imageSelectHelper.showSelectDialog();
        }
    };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK, whatever the request code, is taken as a camera return and reads the
		// helper's photo path. The album branch runs only when the result is not RESULT_OK, the
		// request code is 2 and data is present.
		if (resultCode == RESULT_OK) {
			String file = imageSelectHelper.getPhotoPath();
			File camorapic = new File(file);
			if (camorapic.exists()) {
				uploadImage(file, "camera");
			}
		} else if (requestCode == 2 && data != null) {
			ArrayList<String> selectedList = data.getStringArrayListExtra("selectImages");
			if (selectedList != null) {
				for (int i = 0; i < selectedList.size(); i++) {
					// Each picked path is compressed separately, with its list index ("0", "1", …)
					// as the image id.
					uploadImage(selectedList.get(i), i + "");
				}
			}
		}
	}
	/**
	 * Compresses at level 4; the finished file arrives through uploadCallback, which adds it to
	 * the list.
	 */
	private void uploadImage(String path, String imageId) {
		File file = new File(path);
         ImageCompressor.with(getApplicationContext()).load(file, imageId).setLevel(4).setCallback(new WeakReference<>(uploadCallback)).launch();
	}

    /**
     * 任务详情
     */
    private void loadTaskDetail() {
        // With no network, the message is shown without a retry listener or loading request.
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.instance)) {
            loadingView.hide();
            errorView.showMessage("网络异常");
            return;
        }
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(ResultData resultData) {
                // Loading is hidden for every outcome before the result is checked.
                loadingView.hide();
                if (!resultData.isSuccess()) {
                    // A failed request shows the error view with retry; the empty-data cases below
                    // call showLoadError(false), so no retry is shown.
                    showLoadError(true);
                    return;
                }
                if (resultData.getData().size() <= 0) {// 作业为空
                    errorView.showMessage("暂无作业数据");
                    showLoadError(false);
                    return;
                }
                // Only the first data item is used, and it counts as valid only when its code is
                // 1.
                MemberTaskDetail memberTaskDetail = (MemberTaskDetail) resultData.getData().get(0);
                if (memberTaskDetail == null || memberTaskDetail.getCode() != 1) {
                    errorView.showMessage(memberTaskDetail.getMsg());
                    errorView.setVisible(true);
                    return;
                }
                MemberTaskDetail.GetMemberTaskDetailsBean getMemberTaskDetails = memberTaskDetail.getGetMemberTaskDetails();
                if (getMemberTaskDetails == null) {
                    errorView.showMessage("暂无作业数据");
                    showLoadError(false);
                    return;
                }
                if (titleView != null && getMemberTaskDetails.getHwTitle() != null) {
                    titleView.setText("作业： " + getMemberTaskDetails.getHwTitle());
                }
                if (webView != null && getMemberTaskDetails.getHwContent() != null) {
                    // The body is rendered as UTF-8 HTML with a null base URL; its links then go
                    // through webViewClient.
                    webView.loadDataWithBaseURL(null, getMemberTaskDetails.getHwContent(), "text/html", "UTF-8", null);
                }
            }
        };
        // Shown before the request, and hidden by the callback.
        loadingView.show();
        ConsultApi.getMemberTaskDetail(AppConfig.getUserId(), taskStatus, hwId, callback);
    }

    /**
     * Retry is offered only when isNetError is true; retry hides the error view and runs
     * loadTaskDetail again.
     */
    public void showLoadError(boolean isNetError) {
        errorView.setVisible(true);
        errorView.setShowRetry(isNetError);
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisible(false);
                loadTaskDetail();
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws for a receiver never registered, so it is called only after a
        // submit has registered one.
        if (null != submitReceiver) {
            unregisterReceiver(submitReceiver);
        }
        super.onDestroy();
    }

	/**
	 * Puts the extras under the same keys that readIntentExtras reads.
	 */
	public static void start(Context context,String hwID,String taskStatus){
		Intent intent=new Intent(context,ToDoTaskActivity.class);
		intent.putExtra("taskStatus",taskStatus);
		intent.putExtra("hwID",hwID);
		context.startActivity(intent);
	}

	/**
	 * Read from the "taskStatus" extra and used only in the detail query.
	 */
	private String taskStatus;
	private TextView titleView;
	private WebView webView;

    private class SubmitResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing "type" reads as 0 and is ignored. Type 257 takes the success path: it
            // clears the helper, returns result 914 with the topic id, posts "success" to the
            // "TaskCore" EventBus tag and closes the screen. Types 258 and 259 only dismiss the
            // loading dialog, and 259 also logs.
            switch (intent.getIntExtra("type", 0)) {
                case 257: {
                    LoadingDialogUtils.dismiss(ToDoTaskActivity.this);
                    imageSelectHelper.clear();
                    String msg = intent.getStringExtra("msg");
                    ToastUtils2.show(ToDoTaskActivity.this, "提交作业成功");
                    Intent data = new Intent();
                    data.putExtra("selectedTopicID", selectedTopicId);
                    ToDoTaskActivity.this.setResult(914, data);
                    EventBus.getDefault().post("success", "TaskCore");

                    finish();
                    break;
                }
                case 258:
                    LoadingDialogUtils.dismiss(ToDoTaskActivity.this);
                    break;
                case 259:
                    LoadingDialogUtils.dismiss(ToDoTaskActivity.this);
                    Logger.error("SubmitService", "netfail");
                    break;
                default:
                    break;
            }
        }
    }
}
