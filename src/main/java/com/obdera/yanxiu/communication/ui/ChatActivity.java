/*
 * Lists discussion topics for the millID passed in, under a horizontal strip of category tabs and
 * a popup grid that shows the same categories. Categories are fetched first, from source 1 and
 * then from source 0 if that fails. Once they are shown, an all-categories entry is inserted at
 * index 0 and the first page of topics loads for it. Every topic load goes through loadForums,
 * which shares topicTypeId, the refresh and load-more flags, and listPosition with tab clicks,
 * pull gestures, the popup, onRestart and the result from the create-topic screen. Index i in
 * categories, tab i in categoryLayout and popup cell i all refer to the same category.
 */
package com.obdera.yanxiu.communication.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.widget.XListView;
import com.obdera.framework.log.Logger;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.task.HttpTask;
import com.obdera.framework.utils.CacheUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.utils.ToastUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.communication.adapter.CategoryGridAdapter;
import com.obdera.yanxiu.communication.adapter.ForumListAdapter;
import com.obdera.yanxiu.communication.entity.Categories;
import com.obdera.yanxiu.communication.entity.Forum;
import com.obdera.yanxiu.communication.net.config.CommunicationRequestType;
import com.obdera.yanxiu.communication.net.config.CommunicationUrlBuilder;
import com.obdera.yanxiu.communication.net.request.CategoryRequest;
import com.obdera.yanxiu.communication.net.request.ForumRequest;
import com.obdera.yanxiu.course.data.LoadErrLayout;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.BaseUIActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseUIActivity{

	private ImageView arrowView;
	/**
	 * Set by pull-to-refresh so that loadForums skips the full loading view; loadForums clears
	 * this flag straight away.
	 */
	private boolean isRefreshing;
	private ForumListAdapter forumAdapter;
	private XListView forumListView;
	private String assessPeriodId;
	private String standId;
	private String doubleStand;
	private PopupWindow categoryPopup;
	private String millId;
	private RelativeLayout categoryContainer;
	private CategoryRequest categoryRequest;
	private LoadErrLayout loadErrLayout;
	private HorizontalScrollView categoryScrollView;
	private LinearLayout categoryLayout;

    /**
     * Set by load-more and kept until the source 0 answer arrives, because that callback uses it
     * to choose between stopping quietly and falling back to source 1.
     */
    private boolean isLoadingMore;
    private ForumRequest forumRequest;
    private List<Forum> forumList = new ArrayList<Forum>();
    /**
     * This is the same list object that buildCategoryTabs inserts the all entry into, which keeps
     * its indices aligned with the tabs and the popup grid.
     */
    List<Categories> categories = new ArrayList<Categories>();
    // 版块标题背景色改变的position
    private int selectedCategoryIndex;
    private View selectedCategoryView;
    /**
     * Row to restore after topics load. The value -1 leaves the scroll position alone; it is set
     * to 0 on a tab change and to the first visible row when a topic is opened.
     */
    private int listPosition= -1;
    private  CategoryGridAdapter categoryGridAdapter;

    /**
     * Sent as topicTypeID with every topic load; the all tab uses an empty id.
     */
    private String topicTypeId = "";

	@Override
	protected void initLayout() {
		super.setContentView(R.layout.chat_layout);
	}

	@Override
	protected void readIntentExtras() {
		titleBar.getLeftButton().setBackgroundResource(R.drawable.btn_back_selector);
        titleBar.getTitleView().setText("交流");

        titleBar.getRightButton().setVisibility(View.VISIBLE);
		titleBar.getRightButton().setBackgroundResource(R.drawable.nav_fb_selector);

		Intent intent = this.getIntent();
		if( intent != null ) {
			millId = intent.getStringExtra("millID");
			standId = intent.getStringExtra("standID");
			doubleStand = intent.getStringExtra("doubleStand");
			// A doubleStand of "1" overrides the passed standID with "1"; this value is later
			// forwarded to the detail screen as userStandID.
			if( TextUtils.equals("1", doubleStand) ) {
				standId = "1";
			}
			assessPeriodId = intent.getStringExtra("assessPeriodID");
			AppConfig.setMillId(millId);
			Logger.info(this.getClass().getSimpleName(), " set  millID  == "+millId);
		}
	}

	@Override
	protected void initViews() {
		categoryScrollView = (HorizontalScrollView)findViewById(R.id.horizontal_sv);
		categoryLayout = (LinearLayout)findViewById(R.id.category_ll);
		forumListView = (XListView) findViewById(R.id.category_lv);
		arrowView = (ImageView) findViewById(R.id.arrow_iv);
		categoryContainer = (RelativeLayout)findViewById(R.id.category_rl);
		loadErrLayout = (LoadErrLayout) findViewById(R.id.load_err);
		// forumAdapter is still null at this point; refreshForumList creates and attaches it once
		// the first topics arrive.
		forumListView.setAdapter(forumAdapter);
		forumListView.setPullRefreshEnable(true);
		forumListView.setPullLoadEnable(true);
		// Starts the chain that runs category fetch, then showCategories, then the first
		// loadForums.
		requestCategories();
	}


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from index 0 with at least 10 rows. For example, 23 loaded topics give
        // loadForums(0, 23) so the same amount stays visible, while 4 topics give loadForums(0,
        // 10).
        int count = 10;
        if(forumAdapter != null) {
            count = forumAdapter.getCount();
        }
         count = count>=10?count:10;
        loadForums(0,count);
    }

    /**
     * Inflates one tab per category into categoryLayout. The first tab is styled as selected and
     * becomes selectedCategoryView, which selectCategoryTab needs before any tab change.
     */
    private void buildCategoryTabs(List<Categories> cates) {
		// 添加全部的现实
        Categories cat = new Categories();
        cat.categoryId = "";
        cat.categoryName = "全部";
		// Inserting into the passed list also changes categories when that list is passed in, so
		// the all entry with an empty id sits at index 0 for tabs, popup and findCategoryIndex
		// alike.
		cates.add(0, cat);
		for( int i=0; i<cates.size(); ++i ) {
			View item = LayoutInflater.from(this).inflate(R.layout.category_title_item, null);
			final Categories category = cates.get(i);
			TextView title = (TextView)item.findViewById(R.id.title_tv);
			View line = item.findViewById(R.id.line_v);
			if( i == 0 ) {
				title.setTextColor(getResources().getColor(R.color.c_text_blue));
                selectedCategoryView = item;
				line.setVisibility(View.VISIBLE);
                // Sets the initial filter to the all entry's empty id before showCategories calls
                // loadForums.
                topicTypeId = category.categoryId;
			} else{
				title.setTextColor(getResources().getColor(R.color.c_text_gray));
				line.setVisibility(View.GONE);
            }
			title.setTextSize(20f);
			title.setText(category.categoryName);
			categoryLayout.addView(item);
            final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // selectedCategoryIndex starts at 0, matching the first tab, so clicking the
                    // tab that is already selected does nothing.
                    if( selectedCategoryIndex != index ) {
                        topicTypeId = category.categoryId;
                        selectedCategoryIndex = index;
                        selectCategoryTab(v);
                        if( forumAdapter != null ) {
                            forumAdapter.setTopicTypeId(topicTypeId);
                        }
                    }
				}
			});
		}
	}

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Switches the highlight from the old tab to v and reloads the first page;
     * selectedCategoryView must already be non-null.
     */
    private void selectCategoryTab(View v) {
        listPosition = 0;
        loadForums(0, 10);
        TextView title = (TextView)selectedCategoryView.findViewById(R.id.title_tv);
        View line = selectedCategoryView.findViewById(R.id.line_v);
        title.setTextColor(getResources().getColor(R.color.c_text_gray));
        line.setVisibility(View.GONE);

        title = (TextView)v.findViewById(R.id.title_tv);
        line = v.findViewById(R.id.line_v);
        title.setTextColor(getResources().getColor(R.color.c_text_blue));
        line.setVisibility(View.VISIBLE);

        selectedCategoryView = v;
    }

    /**
     * Appends forumList when an adapter exists; otherwise it creates the adapter around
     * categories, attaches it and seeds it with forumList.
     */
    private void refreshForumList() {
        forumListView.setVisibility(View.VISIBLE);
        if (forumAdapter != null) {
            forumAdapter.addForums(forumList);
        } else {
            forumAdapter = new ForumListAdapter(context, categories);
            forumListView.setAdapter(forumAdapter);
            forumAdapter.setForums(forumList);
        }
    }

	@Override
	protected void bindListeners() {
		titleBar.getRightButton().setOnClickListener(this);
		titleBar.getLeftButton().setOnClickListener(this);
        arrowView.setOnClickListener(this);
        forumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the scroll position so the list returns to it when onRestart reloads after
                // the detail screen.
                listPosition = forumListView.getFirstVisiblePosition();
                // The list position is shifted by one before the adapter lookup, so list row 1
                // maps to forum 0.
                Forum forum = forumAdapter.getForum(position - 1);
                Intent intent = new Intent(ChatActivity.this,ForumDetailActivity.class);
                intent.putExtra("content", forum.content);
                intent.putExtra("iconUrl", forum.iconUrl);
                intent.putExtra("standID", forum.standId);
                intent.putExtra("userName", forum.userName);
                intent.putExtra("lastReplyTime",forum.lastReplyTime);
                intent.putExtra("topicID",forum.topicId);
                intent.putExtra("userStandID", standId);
                intent.putExtra("userStandID", standId);
                // forum.topicType is a category id; its name is looked up in categories.
                intent.putExtra("topicTypeName",categories.get(findCategoryIndex(forum
						.topicType)).categoryName);
                intent.putExtra("title",forum.title);
                intent.putExtra("isTop", forum.isTop);
                intent.putExtra("isDigest", forum.isDigest);
                // replyCount must hold a decimal integer string; otherwise parseInt throws inside
                // this click.
                intent.putExtra("replyCount", Integer.parseInt(forum.replyCount));
                startActivity(intent);
                reportForumClicked(forum.topicId);
            }
        });

        // 列表分页
        forumListView.setXListViewListener(new XListView.OnXListViewListener() {
            @Override
            public void onRefresh() {
                // Offline pulls stop the refresh animation at once instead of issuing a request.
                if( !NetworkUtils.isConnected(context) ) {
                    forumListView.stopRefresh();
                    ToastUtils.showMessage(context, "请连接网络");
                } else {
                    isRefreshing = true;
                    listPosition = -1;
                    loadForums(0, 10);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isConnected(context)) {
                    forumListView.stopLoadMore();
                    ToastUtils.showMessage(context, "请连接网络");
                } else {
                    isLoadingMore = true;
                    listPosition = -1;
                    // The next page starts one past the adapter's count. With 10 topics loaded,
                    // this asks for startIndex 11 and endIndex 21.
                    loadForums(forumAdapter.getCount() + 1, 10);
                }
            }
        }, AppConfig.getUid(), "Category");

        loadErrLayout.onRetry(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once categories have loaded, only topics are reloaded; otherwise the category
                // request runs again.
                if( categories != null && categories.size()>0 )
                	loadForums(0, 10);
                else
                    requestCategories();
            }
        });
		loadErrLayout.showRetryBtn(false);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onLoadStart() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_btn:
			onBackPressed();
			break;
		case R.id.bar_right_btn:
			Intent createForum = new Intent(this, CreateForumActivity.class);
			// The cast requires categories to be an ArrayList at runtime; Categories being
			// Parcelable is what lets the list go into the Intent.
			createForum.putParcelableArrayListExtra("category_list", (ArrayList<Categories>) categories);
			createForum.putExtra("assessPeriodID", assessPeriodId);
            createForum.putExtra("curentCategoryIndex", selectedCategoryIndex);
			// Request code 920 is matched in onActivityResult together with result code 914.
			startActivityForResult(createForum, 920);
			break;
		case R.id.arrow_iv:
			// 点击标题旁边的箭头图标
            togglePopup();
			break;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 发表成功后，自动跳转到有新建话题的讨论区
        if( requestCode == 920 && resultCode == 914 ) {
            // data carries the new topic's category id in selectedTopicID; moving to that tab
            // through scrollToCategory also reloads its first page.
            if( data != null ) {
                topicTypeId = data.getStringExtra("selectedTopicID");
                selectedCategoryIndex = findCategoryIndex(topicTypeId);
                scrollToCategory(selectedCategoryIndex);
                if (forumAdapter != null) {
                    forumAdapter.setTopicTypeId(topicTypeId);
                }
            }
        }
	}
	
	/**
	 * Returns the index of the last category whose id equals id, or 0 when nothing matches or the
	 * input is null or empty. For example, with ids ["", "7", "9"], the id "9" gives 2 and the id
	 * "5" gives 0, the all entry.
	 */
	private int findCategoryIndex(String id) {
        if( categories != null && categories.size()>0 && id != null ) {
            int res = 0;
            for(int i=0; i<categories.size(); ++i) {
                if( id.equals(categories.get(i).categoryId) )
                    res = i;
            }
            return res;
        } else
            return 0;
	}

    /**
     * Builds the popup on first use. A popup closed here is nulled and rebuilt next time, while
     * one dismissed by an outside touch keeps its reference and is shown again as it is.
     */
    private void togglePopup() {
		if (categoryPopup != null) {
            if (categoryPopup.isShowing()) {
                categoryPopup.dismiss();
                categoryPopup = null;
            } else {
                arrowView.setImageResource(R.drawable.jl_btn_packup);
                categoryPopup.showAsDropDown(categoryContainer);
            }
        } else {
            createCategoryPopup();
            if( categoryPopup != null ) {
                arrowView.setImageResource(R.drawable.jl_btn_packup);
                // Highlights the current category in the freshly built grid before it appears.
                categoryGridAdapter.setSelectedIndex(selectedCategoryIndex);
                categoryPopup.showAsDropDown(categoryContainer);
            }
        }
    }

    /**
     * Creates a full-screen popup whose grid lists categories; picking a cell behaves like picking
     * the matching tab.
     */
    private void createCategoryPopup() {
		View contentView = LayoutInflater.from(this).inflate(
                R.layout.categories_layout, null);
        categoryPopup = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        categoryPopup.setContentView(contentView);
        GridView gridView = (GridView) contentView.findViewById(R.id.category_gv);
        categoryGridAdapter = new CategoryGridAdapter(this);
        gridView.setAdapter(categoryGridAdapter);
        categoryGridAdapter.setCategories(categories);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                topicTypeId = categoryGridAdapter.getCategory(position).categoryId;
                selectedCategoryIndex = position;
                categoryGridAdapter.setSelectedIndex(position);
                // scrollToCategory also calls selectCategoryTab, which loads the first page for
                // the new topicTypeId.
                scrollToCategory(position);
                // Makes sure an adapter exists before setTopicTypeId is called on it.
                if (forumAdapter == null) {
                    refreshForumList();
                }
                forumAdapter.setTopicTypeId(topicTypeId);
                categoryPopup.dismiss();
                categoryPopup = null;
            }
        });
        // Any touch on the content closes the popup; returning false lets the grid still receive
        // the same touch.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                categoryPopup.dismiss();
                return false;
            }
        });
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowView
                        .setImageResource(R.drawable.jl_btn_open);
            }
        });
        // 刷新状态
        categoryPopup.update();
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(getResources().getColor(
                R.color.trans_nine));
        // The translucent background, together with outside touch and focus, lets taps outside the
        // popup close it, and onDismiss then restores the arrow icon.
        categoryPopup.setBackgroundDrawable(dw);
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.setFocusable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Scrolls the strip so that tab index starts at the left edge, using the sum of the widths of
     * the tabs before it. For example, widths of 120 and 150 mean index 2 scrolls to 270. Widths
     * are 0 until the tabs are laid out.
     */
    private void scrollToCategory( int index ) {
        int total = 0;
        for(int i=0; i<index; ++i) {
            total += categoryLayout.getChildAt(i).getWidth();
        }
        selectCategoryTab(categoryLayout.getChildAt(index));
        Log.d("forumdebug", "total width = " + total);
        categoryScrollView.scrollTo(total, 0);
    }

    /**
     * Tries source 1 first. An empty or failed result there reruns the same request with source 0,
     * and only a source 0 failure or empty list shows the category error.
     */
    private void requestCategories() {

        /** 是否需要显示“没有网络”的界面 */
        errorView.showView(false);
        RequestParams params = CommunicationRequestType.RequestCategory;
        params.addParam("millID", millId);
        Log.d("forumdebug", "requestCategory millID = "+millId);

        categoryRequest = new CategoryRequest(params, new ResultCallback<Categories>() {
            @Override
            public void onResult(ResultData<Categories> result) {
                // The branches below are told apart only by getSource(), so the same callback
                // serves both the first try and the fallback.
                if( result.getSource() == 1 ) {
                    // 本地数据为空时改为请求网络
                    if( result.isSuccess() ) {
                        categories = result.getList();
                        if( categories != null && !categories.isEmpty() ) {
                            showCategories();
                        } else {
                            categoryRequest.setSource(new int[]{0});
                            categoryRequest.start();
                        }
                    } else {
                        categoryRequest.setSource(new int[]{0});
                        categoryRequest.start();
                    }
                } else if( result.getSource() == 0 ) {
                    if( result.isSuccess() ) {
                        categories = result.getList();
                        if( categories != null && !categories.isEmpty() ) {
                            showCategories();
                        } else{
                        	showCategoryError();
                        }  
                    } else {
                    	showCategoryError();
                    }
                }
            }
        });
        categoryRequest.setSource(new int[]{1});
        categoryRequest.start();
    }

    /**
     * Records the category fetch under a key tied to the current uid, shows the strip and list,
     * builds the tabs and loads the first page.
     */
    private void showCategories() {
        CacheUtils.markUpdated("getAllCategory"+AppConfig.getUid());
        categoryContainer.setVisibility(View.VISIBLE);
    	forumListView.setVisibility(View.VISIBLE);
        buildCategoryTabs(categories);
        loadForums(0, 10);
    }

    /**
     * Loads topics in the range from start to start plus pageSize for topicTypeId. Source 0 is
     * used when online and source 1 when offline, and a failed or empty source 0 load falls back
     * to source 1. Pull gestures suppress the full loading view.
     */
    private void loadForums(final int start, int pageSize) {
        if (isRefreshing || isLoadingMore) {
            isRefreshing = false;
        } else {
            showLoading();
        }
        loadErrLayout.onErr(false);
        RequestParams params = CommunicationRequestType.RequestForum;
        params.addParam("millID", millId);
        // For example, start 0 with pageSize 10 sends startIndex 0 and endIndex 10.
        params.addParam("endIndex", String.valueOf(start
                + pageSize));
        params.addParam("startIndex", String.valueOf(start));
        params.addParam("topicTypeID", topicTypeId);
		// Also stores the current filter in AppConfig each time topics are requested.
		AppConfig.setTopicTypeId(topicTypeId);

        // A newer load supersedes one still on its way (onRestart and a post's result both load).
        if (forumRequest != null) {
            forumRequest.cancel();
        }
        forumRequest = new ForumRequest(params, new ResultCallback<Forum>() {
            @Override
            public void onResult(ResultData<Forum> result) {
				hideLoading();
                // Source 1, logged as db, is the last stop, so an empty or failed result here
                // shows the empty-category message.
                if( result.getSource() == 1 ) {
					Logger.info("forumdebug", "forum db");
                    if( result.isSuccess() ) {
                        forumList = result.getList();
                        if( forumList != null && !forumList.isEmpty() ) {
                            onForumsLoaded(start);
                        } else {
                        	showEmptyForums();
                        }
                    } else {
                    	showEmptyForums();
                    }
                } else if( result.getSource() == 0 ) {
                    Logger.info("forumdebug", "forum net");
                    // A non-empty source 0 page ends any load-more in progress before the list is
                    // updated.
                    if( result.isSuccess() ) {
                        forumList = result.getList();
                        if( forumList != null && !forumList.isEmpty() ) {
                            isLoadingMore = false;
                            onForumsLoaded(start);
                        } else {
                            // An empty source 0 page turns off load-more. During load-more this
                            // only clears the flag; otherwise the list is emptied and source 1 is
                            // tried.
                            forumListView.hiddenProgressTitle();
                            forumListView.setPullLoadEnable(false);
                            if (isLoadingMore) {
                                isLoadingMore = false;
                            } else {
                            	if (forumAdapter !=null) {
                            		forumAdapter.clearForums();
								}
                                forumRequest.setSource(new int[]{1});
                                forumRequest.start();
                            }
                        }
                    } else {
                        // A failed load-more only stops the footer and keeps the rows already
                        // shown; a failed first page falls back to source 1.
                        if (isLoadingMore) {
                            isLoadingMore = false;
                            forumListView.stopLoadMore();
                            return;
                        }
                        if (forumAdapter !=null) {
                    		forumAdapter.clearForums();
						}
                        forumRequest.setSource(new int[]{1});
                        forumRequest.start();
                    }
                }
            }
        });
        // When offline, the current rows are cleared and source 1 is read instead.
        if( !NetworkUtils.isConnected(this) ) {
            if (forumAdapter !=null) {
        		forumAdapter.clearForums();
			}
            forumRequest.setSource(new int[]{1});
            
        } else {
            forumRequest.setSource(new int[]{0});
        }
        forumRequest.start();
    }

    /**
     * Puts forumList into the adapter, replacing it when start is 0 and appending otherwise, then
     * restores listPosition if one is set.
     */
    private void onForumsLoaded(int start) {
		forumListView.hiddenProgressTitle();
		CacheUtils.markUpdated("getSelectForumList"+AppConfig.getUid());

		// Load-more stays on unless this page has fewer than 10 topics and AppConfig's last-page
		// flag is "1".
		if( forumList.size() < 10 && "1".equals(AppConfig.getLastPageFlag()) )
			forumListView.setPullLoadEnable(false);
		else
			forumListView.setPullLoadEnable(true);
		// Clearing first is what makes a refresh or tab change replace the list rather than grow
		// it.
		if (start == 0 && forumAdapter != null) {
			forumAdapter.clearForums();
		}
		refreshForumList();
		if(listPosition != -1) {
			forumListView.setSelection(listPosition);
		}
    }

    /**
     * Sends a click report for the topic through an HttpTask; neither success nor failure changes
     * the screen, and a body that is not JSON only prints a stack trace.
     */
    private void reportForumClicked(String topicId) {
        RequestParams params = CommunicationRequestType.ForumClicked;
        params.addParam("topicID", topicId);
		HttpTask task = new HttpTask(0, CommunicationUrlBuilder.getInstance().getUrl(params), CommunicationUrlBuilder.getInstance().getParams(params)) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    "1".equals(jobj.optString("code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultCode) {
            }
        };
        task.execute();
    }

	/**
	 * Hides the strip and list and shows the error view with a load-failure message.
	 */
	private void showCategoryError() {
		categoryContainer.setVisibility(View.GONE);
		forumListView.setVisibility(View.GONE);
		// 分类加载错误，提示网络问题
		errorView.showView(true);
		errorView.setErrText("很抱歉,数据加载失败,请稍后重试");
	}

	/**
	 * Empties the adapter, turns off load-more and shows the no-posts message for this category in
	 * loadErrLayout.
	 */
	private void showEmptyForums() {
		forumListView.hiddenProgressTitle();
		forumListView.setPullLoadEnable(false);
		if (forumAdapter != null) {
			forumAdapter.clearForums();
			forumAdapter.notifyDataSetChanged();
		}
		loadErrLayout.onErr(true);
		loadErrLayout.setErrText("该分类下还没有帖子");
	}
}
