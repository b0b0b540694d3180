/*
 * Shows one bulletin report: fetches its metadata by the ID and type from the intent, fills in the
 * header text, then displays the report's PDF. The PDF is cached in a download directory on
 * external storage under a file name derived from the bulletin title. An existing file is opened
 * directly; otherwise PdfDownloader fetches it while "download_progress" EventBus events update
 * the progress bar. loadDetail's callback sets pdfUrl and bulletinTitle, which loadPdf and
 * downloadPdf depend on. The shared loadingView's retry action starts as reloading the PDF and is
 * switched by showError to reloading the details.
 */
package com.obdera.yanxiu.consult.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ConfigManager;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.utils.StorageUtils;
import com.obdera.startup.listener.DownloadFailListener;
import com.obdera.startup.listener.DownloadSuccessListener;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.download.PdfDownloader;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinDetailEntity;
import com.obdera.yanxiu.consult.model.ConsultApi;
import com.obdera.yanxiu.phone.ui.BaseModelActivity;
import com.obdera.yanxiu.phone.ui.ModelApplication;
import com.joanzapata.pdfview.PDFView;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ReportDetailActivity extends BaseModelActivity {

    private TextView titleView;
    private TextView dateView;
    private TextView userNameView;
    private TextView stageTypeView;
    private ProgressBar progressBar;
    private PDFView pdfView;
    private View loadLayout;
    /**
     * Filled only by loadDetail's callback, trimmed; loadPdf tests it before any download.
     */
    private String pdfUrl;
    /**
     * Raw bulletin title; getPdfFileName derives the cached file name from it.
     */
    private String bulletinTitle;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private PdfDownloader downloader;
    private TextView loadingText;
    private String bulletinId;
    private String bulletinType;


    @Override
    protected void init() {
        setContentView(R.layout.consult_activity_pdf_layout);
        // Registration lets upDate receive progress events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        titleBar.getTitleView().setText("研修简报详情");
    }





    @Override
    protected void initIntentData() {


        //获取简报ID
        bulletinId = getIntent().getStringExtra("bulletinID");
        //获取简报类型
        bulletinType = getIntent().getStringExtra("bulletinType");
    }


    @Override
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        stageTypeView = (TextView) findViewById(R.id.tv_stage_type_name);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        loadLayout = findViewById(R.id.load_layout);
        loadingText = (TextView) findViewById(R.id.pdf_loading_text);
    }

    @Override
    protected void setListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This initial retry reloads only the PDF; any call to showError replaces it with a full
        // details reload.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPdf();
            }
        });
        // The request starts after the views are found and the PDF retry is set, so an error's
        // retry (showError) stays.
        loadDetail();
    }

    @Override
    protected void release() {

    }


    private void loadPdf() {
        try {
            //判断pdf文件是否有效
            if (!PathUtils.isValidPath(pdfUrl)) {
                loadLayout.setVisibility(View.GONE);
                loadingView.setRetryVisible(false);
                loadingView.showMessage("简报地址为空，加载失败！");
                hideProgressBar();
            } else {
                //如果pdf有效
                String pdfDir = getDownloadDir();
                // getDownloadDir returns null when no SD card is available, and
                // TextUtils.isEmpty(null) is true, so that case shows the storage message.
                if (!TextUtils.isEmpty(pdfDir)) {
                    // The name is one level under the download directory, e.g. the title "Week
                    // 3/4" gives dir + "/Week 3_4.pdf". A null title turns into "null" here
                    // through string concatenation.
                    String path = pdfDir + "/" + getPdfFileName()+".pdf";
                    File file = new File(path);
                    showProgressBar();

                    // The cache is keyed only by the file name made from the title, so an existing
                    // file with that name is shown without downloading.
                    if (!file.exists()) {
                        downloadPdf();
                    } else {
                        //如果本地文档存在直接加载
                        showPdf(file);
                    }
                } else {
                    loadLayout.setVisibility(View.GONE);
                    loadingView.setRetryVisible(false);
                    loadingView.showMessage("内存空间不足");
                    hideProgressBar();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PDFVIEW", e.toString());
            loadLayout.setVisibility(View.GONE);
            loadingView.setRetryVisible(false);
            loadingView.showMessage("文件加载失败了");
            hideProgressBar();
        }
    }

    /**
     * 下载pdf
     */
    private void downloadPdf() {
        // The directory and file name match those loadPdf checked, so the success listener reopens
        // the same path and a later visit finds the cached file.
        downloader = new PdfDownloader(this, pdfUrl, getDownloadDir(), getPdfFileName() + ".pdf");
        downloader.setOnFailListener(new DownloadFailListener() {
            @Override
            public void onFail(String s) {
                // A failed download shows the message that the document is still being converted,
                // with no retry button.
                loadLayout.setVisibility(View.GONE);
                loadingView.setRetryVisible(false);
                loadingView.showMessage("文档转换中，请稍候重试");
                hideProgressBar();
            }
        });
        downloader.setOnSuccessListener(new DownloadSuccessListener() {
            @Override
            public void onSuccess(String... strings) {
                //下载成功后显示文件
               File  tempfile = new File(getDownloadDir(), getPdfFileName() + ".pdf");
                loadLayout.setVisibility(View.GONE);
                showPdf(tempfile);
            }
        });
        downloader.start();
    }


    /**
     * Expects a Bundle with a "progress" string, e.g. "42" sets the bar to 42 and the text to
     * "已下载42%". A missing or empty value is ignored.
     */
    @Subscriber(tag = "download_progress")
    public void upDate(Bundle bundle) {
        String progress = bundle.getString("progress");
        if (!TextUtils.isEmpty(progress)) {
            int p = Integer.valueOf(progress);
            progressBar.setProgress(p);
            loadingText.setText("已下载" + p + "%");
        }
    }

    /**
     * 显示PDF到控件
     *
     * @param tempfile
     */
    private void showPdf(File tempfile) {
        try {
            loadLayout.setVisibility(View.GONE);
            showPdfView();
            // Opens at page 1 with swiping enabled, swipeVertical(false) and the minimap off.
            pdfView.fromFile(tempfile).defaultPage(1).showMinimap(false).swipeVertical(false).enableSwipe(true).load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressBar() {
        loadLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showPdfView() {
        pdfView.setVisibility(View.VISIBLE);
    }

    /**
     * 简报标题对应的本地文件名，仅作为下载目录下的一级文件名
     */
    private String getPdfFileName() {
        // Null before loadDetail has set the title.
        if (bulletinTitle == null) {
            return null;
        }
        // Path separators are replaced so the title cannot reach another directory; e.g. "a/b\c"
        // becomes "a_b_c".
        String name = bulletinTitle.replace('/', '_').replace('\\', '_');
        // Only the exact names "." and ".." are changed, into "_" and "__", so they cannot refer
        // to the current or parent directory.
        if (".".equals(name) || "..".equals(name)) {
            name = name.replace('.', '_');
        }
        return name;
    }

    /**
     * Builds the external storage root plus the "downloadpath" config property; returns null when
     * the SD card check fails.
     */
    private String getDownloadDir() {
        String cachePath = null;
        //获取文件根目录
        if (StorageUtils.isSdCardAvailable()) {
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            cachePath = sdCardPath + ConfigManager.getInstance().getConfig().getProperty("downloadpath");
        }
        return cachePath;
    }




    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        //销毁下载器
        if (downloader != null) {
            // Cancels an unfinished download so its listeners do not touch this activity's views
            // after it is destroyed.
            downloader.cancel();
        }
    }

    private void loadDetail() {
        // showError(true) here offers a retry that repeats this details request.
        if (!NetworkUtils.isNetworkAvailable(ModelApplication.context)) {
            emptyView.hide();
            loadingView.showMessage("网络异常");
            showError(true);
        } else {
            ResultCallback resultResultCallback = new ResultCallback() {

                @Override
                public void onResult(ResultData resultData) {
                    loadingView.hideView();
                    //判断网络接口返回
                    if (!resultData.isSuccess()) {
                        showError(true);
                    } else if (resultData.getData() != null && resultData.getData().size() > 0) {
                        //判断数据是否有内容
                        BulletinDetailEntity bulletinDetailEntity = (BulletinDetailEntity) resultData.getData().get(0);
                        if (bulletinDetailEntity != null && bulletinDetailEntity.getCode() == 1) {
                            //显示数据
                            BulletinDetailEntity.BulletinBean response = bulletinDetailEntity.getBulletin();
                            // Both pdfUrl and bulletinTitle must be set before loadPdf runs,
                            // because it builds the file name and the download from them.
                            pdfUrl = response.getBulletinAddr().trim();
                            bulletinTitle = response.getBulletinTitle();
                            String date = response.getPublishTime();
                            String userName = response.getUserName();
                            String bulletinTypeName = response.getBulletinTypeName();
                            fillInfo(bulletinTitle, date, userName, bulletinTypeName);
                            loadPdf();
                        } else {
                            loadingView.showMessage(bulletinDetailEntity.getMsg());
                            // Server-side refusals and empty results get no retry button, unlike
                            // network and request failures.
                            showError(false);
                        }
                    } else {
                        loadingView.showMessage("暂无简报数据");
                        showError(false);
                    }
                }
            };
             ConsultApi.getBulletinDetail(bulletinType,bulletinId,resultResultCallback);
        }

    }

    private void fillInfo(String title, String date, String userName, String bulletinTypeName) {
        titleView.setText(title);
        dateView.setText(date);
        userNameView.setText(userName);
        stageTypeView.setText(bulletinTypeName);
    }


    /**
     * Replaces the retry listener each time, so after any error the retry reloads the details and
     * then the PDF, rather than only the PDF.
     */
    private void showError(boolean showReload) {
        loadingView.setErrorVisible(true);
        loadingView.setRetryVisible(showReload);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
    }

    /**
     * Both values are passed as strings and read in initIntentData under the same keys.
     */
    public static void start(Context context, String id,String bulletinType) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("bulletinID", id);
        intent.putExtra("bulletinType", bulletinType);
        context.startActivity(intent);
    }
}
