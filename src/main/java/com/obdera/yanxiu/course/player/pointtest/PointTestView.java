/*
 * A practice panel that shows one question at a time inside a host container and ends with a
 * scored review. attachTo inflates the layout, builds a ViewHolder on first use, starts a
 * one-second clock and binds the question at currentIndex. While answering is true, option taps
 * flow through onItemClick into onOptionSelected, which updates selectedOptions and option
 * statuses. The post button turns the picks into QuestionResult entries with collectResults,
 * switches to review mode and sends the results through the bound PointTestController. Helper
 * listeners share this object's package-private state, such as activity, holder, imageDir,
 * answering, elapsedSeconds and timerHandler.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.ViewUtil;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.yanxiu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PointTestView implements View.OnClickListener, AdapterView.OnItemClickListener,
        OptionSelectListener {

    /**
     * 题干图片缓存存放的目录地址，在sdcard的根目录目录下
     */
    String imageDir;
    /**
     * Used to inflate layouts and build ExamViews; ListScrollListener also reads it to find the
     * focused window.
     */
    Activity activity;
    private View rootView;
    /**
     * Cached as the root view's tag; null until the first getView, and read by TimerRunnable and
     * setTitle.
     */
    ViewHolder holder;
    private ArrayList<String> questionIds;
    /**
     * Index into questionIds of the question on screen; previous and next keep it within 0 to size
     * minus one, and posting resets it to 0.
     */
    private int currentIndex;
    /**
     * Set by showQuestion and read by onItemClick to know which question a tap belongs to.
     */
    private PointTestQuestion currentQuestion;
    /**
     * Must be bound through bindSubmitAndPaper before the post button is tapped, because posting
     * calls it directly.
     */
    PointTestController submitter;
    private PaperInfo paper;
    /**
     * Set true by attachTo and false by detach.
     */
    public boolean attached;
    private ViewGroup container;
    /**
     * May be null; each call site checks it first.
     */
    public PointTestCallback callback;
    /**
     * True until the post button is tapped; it gates option changes, clock ticks, the auto-next
     * layout, and whether answers and analysis are shown.
     */
    boolean answering = true;
    /**
     * Maps a question id to the option indices picked for it; a key is removed when its list
     * empties, so size() is the number of answered questions.
     */
    public HashMap<String, ArrayList<Integer>> selectedOptions = new HashMap<String, ArrayList<Integer>>();
    /**
     * Filled by collectResults in step with answerResults, so index i in each refers to the same
     * question.
     */
    private ArrayList<String> answeredIds = new ArrayList<String>();
    // 用户答案结果列表
    private ArrayList<QuestionResult> answerResults = new ArrayList<QuestionResult>();
    private ArrayList<QuestionResult> pastResults = new ArrayList<QuestionResult>();
    /**
     * Lookup from id to question; it must hold every id in questionIds, because bindQuestion
     * dereferences the result.
     */
    private HashMap<String, PointTestQuestion> questionMap = new HashMap<String, PointTestQuestion>();
    private Html.ImageGetter imageGetter;
    /**
     * Created in getView the first time a holder is built, and reposted to by TimerRunnable.
     */
    Handler timerHandler;
    /**
     * Seconds counted by TimerRunnable while answering.
     */
    int elapsedSeconds = 0;
    Runnable timerTask = new TimerRunnable(this);

    public PointTestView(Activity activity, ArrayList<String> questionIds,
                               HashMap<String, PointTestQuestion> questionMap, String paperId) {
        this.questionIds = questionIds;
        this.activity = activity;
        this.questionMap = questionMap;
        this.paperId = paperId;
        // The cache directory is the external storage root joined with the configured "imagepath"
        // property; PointTestImageGetter stores downloaded images there.
        imageDir = Environment.getExternalStorageDirectory().getPath() + File.separator
                + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        imageGetter = new PointTestImageGetter(this);
    }

    /**
     * 绑定提交类对象和试卷信息类对象
     *
     * @param submitter
     * @param paper
     */
    public void bindSubmitAndPaper(PointTestController submitter, PaperInfo paper) {
        this.submitter = submitter;
        this.paper = paper;
    }

    public void setCallback(PointTestCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化各种控件
     */
    private View getView() {
        // The root view is inflated once and reused across attach and detach, so the header,
        // footer and list and touch listeners are added only once.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(
                    R.layout.player_pointtest_layout, null);
            ListView optionCmpList = (ListView) rootView
                    .findViewById(R.id.question_opions_list);
            View header = LayoutInflater.from(activity).inflate(
                    R.layout.exam_header_layout, null);
            View footer = LayoutInflater.from(activity).inflate(
                    R.layout.exam_footer_layout, null);
            optionCmpList.addHeaderView(header);
            optionCmpList.addFooterView(footer);
            optionCmpList.setOnScrollListener(new ListScrollListener(this));
            rootView.setOnTouchListener(new ScreenTouchListener(this));
        }
        // The tag is null only on the first call, so the holder is built and the clock started
        // only once per root view; later attaches just rebind the current question.
        holder = (ViewHolder) rootView.getTag();
        if (holder == null) {
            // 创建holder
            holder = createHolder();
            // 开始计时
            timerHandler = new TimerHandler(this);
            // The first tick comes one second after the view is first built.
            timerHandler.postDelayed(timerTask, 1000);
        }
        showQuestion(holder);
        return rootView;
    }

    /**
     * 显示某一个索引位置的题目
     *
     * @param holder
     */
    private void showQuestion(ViewHolder holder) {
        // questionIds must not be empty, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        String questionId = questionIds.get(currentIndex);
        currentQuestion = questionMap.get(questionId);
        bindQuestion(holder, questionId, currentQuestion);
        // In answering mode answers and analysis stay hidden; after posting they are shown.
        if (answering) {
            bindContent(holder, currentQuestion, false);
        } else {
            bindContent(holder, currentQuestion, true);
        }
    }

    /**
     * Looks up every child view once, sets the starting visibilities, wires clicks, the option
     * list and the score seek bar to this object, and stores the holder as the root view's tag so
     * getView can reuse it.
     */
    private ViewHolder createHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.optionList = (ListView) rootView
                .findViewById(R.id.question_opions_list);
        viewHolder.paperPartName = (TextView) rootView
                .findViewById(R.id.paperPartNameTextView);
        viewHolder.questionTopic = (TextView) rootView
                .findViewById(R.id.questionTopicTextView);
        viewHolder.parentQuestionTopic = (TextView) rootView
                .findViewById(R.id.parentQuestionTopicTextView);
        viewHolder.inputAnswer = (EditText) rootView
                .findViewById(R.id.inputAnswerEditText);
        viewHolder.userAnswer = (TextView) rootView
                .findViewById(R.id.userAnswerTextView);
        viewHolder.questionAnswer = (TextView) rootView
                .findViewById(R.id.questionanswerTextView);
        viewHolder.questionResolve = (TextView) rootView
                .findViewById(R.id.questionResolveTextView);
        viewHolder.answerLayout = rootView
                .findViewById(R.id.answerLayout);
        viewHolder.resolveLayout = rootView
                .findViewById(R.id.resolveLayout);
        viewHolder.autoNextLayout = rootView
                .findViewById(R.id.autoNextLinearLayout);

        viewHolder.parentQuestionTopicLayout = (LinearLayout) rootView
                .findViewById(R.id.parentQuestionTopicLayout);
        viewHolder.questionTopicLayout = (LinearLayout) rootView
                .findViewById(R.id.questionTopicLayout);
        viewHolder.questionAnswerLayout = (LinearLayout) rootView
                .findViewById(R.id.questionanswerLayout);
        viewHolder.questionResolveLayout = (LinearLayout) rootView
                .findViewById(R.id.questionResolveLayout);

        viewHolder.showParentTitle = (Button) rootView
                .findViewById(R.id.showParentTitle);
        // Stays hidden until bindQuestion finds a stem to show.
        viewHolder.showParentTitle.setVisibility(View.GONE);
        viewHolder.showParentTitle.setOnClickListener(this);

        viewHolder.optionList.setOnItemClickListener(this);
        viewHolder.rightButton = (Button) rootView
                .findViewById(R.id.rightButton);
        viewHolder.rightButton.setOnClickListener(this);
        // 设置右侧按钮
        ViewUtil.expandTouchArea(viewHolder.rightButton, 20, 20, 80, 80);
        viewHolder.scoreLayout = (LinearLayout) rootView
                .findViewById(R.id.scoreLayout);
        // 打分布局隐藏
        viewHolder.scoreLayout.setVisibility(View.GONE);

        // 输入框隐藏
        viewHolder.inputAnswer.setVisibility(View.GONE);

        viewHolder.helpLayout = (LinearLayout) rootView
                .findViewById(R.id.helpLayout);

        viewHolder.scoreSeekBar = (SeekBar) rootView
                .findViewById(R.id.scoreSeekBar);
        viewHolder.userLayout = rootView
                .findViewById(R.id.userLayout);
        viewHolder.userScore = (TextView) rootView
                .findViewById(R.id.userScoreTextView);
        viewHolder.userShortAnswer = (TextView) rootView
                .findViewById(R.id.userShortAnswerTextView);
        viewHolder.questionScore = (TextView) rootView
                .findViewById(R.id.questionScoreTextView);
        viewHolder.scoreSeekBar
                .setOnSeekBarChangeListener(new ScoreSeekBarListener(this));
        viewHolder.showParentTitle.setTag(viewHolder);
        viewHolder.recordPaperPartName = (TextView) rootView
                .findViewById(R.id.recordPaperPartNameTextView);
        viewHolder.countText = (TextView) rootView
                .findViewById(R.id.countTextView);
        viewHolder.timeText = (TextView) rootView
                .findViewById(R.id.timeTextView);
        viewHolder.titleBarText = (TextView) rootView
                .findViewById(R.id.titlebarTextView);

        // 上一题、下一题、提交、继续练习、重新练习按钮
        viewHolder.previousButton = rootView
                .findViewById(R.id.Button_previous);
        viewHolder.nextButton = rootView
                .findViewById(R.id.Button_next);
        viewHolder.postButton = rootView
                .findViewById(R.id.Button_post);
        viewHolder.redoButton = rootView
                .findViewById(R.id.Button_redo);
        viewHolder.continueButton = rootView
                .findViewById(R.id.Button_continue);
        // Redo and continue appear only after posting; the post button is hidden at that point.
        viewHolder.redoButton.setVisibility(View.GONE);
        viewHolder.continueButton.setVisibility(View.GONE);

        viewHolder.previousButton.setOnClickListener(this);
        viewHolder.nextButton.setOnClickListener(this);
        viewHolder.postButton.setOnClickListener(this);
        viewHolder.redoButton.setOnClickListener(this);
        viewHolder.continueButton.setOnClickListener(this);

        rootView.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * The container gets a click listener that does nothing, so taps on it are consumed; getView
     * rebinds the current question on every attach.
     */
    public void attachTo(ViewGroup container) {
        this.container = container;
        container.setOnClickListener(new EmptyClickListener(this));
        container.addView(getView());
        attached = true;
    }

    /**
     * Only the root view is removed; selections, results, currentIndex and the holder are kept, so
     * a later attachTo shows the same state.
     */
    public void detach() {
        if (rootView != null) {
            container.removeView(rootView);
        }
        attached = false;
    }

    public void bindQuestion(ViewHolder holder, String questionId,
                             PointTestQuestion question) {
        // The counter shows answered over total, for example "3/10" when 3 of 10 questions have a
        // pick.
        holder.countText
                .setText(selectedOptions.size() + "/" + questionIds.size());
        holder.userAnswer.setVisibility(View.GONE);
        // For type 5 the whole block is skipped, so the stem, option list and part name are not
        // rebound here.
        if (question.getQuestionType() != 5) // 材料题不在此显示题目内容
        {
            String questionText = question.getQuestionText();
            String stemHtml = question.getStemHtml();
            // A stem is shown only when both questionText and stemHtml are non-null; the text
            // shown comes from stemHtml, prefixed with the 1-based number, so currentIndex 2 gives
            // "3.".
            if (questionText != null && stemHtml != null) {
                // Stems containing table or image tags, in the lowercase or uppercase spellings
                // checked here, are rendered by an ExamView; other stems go through Html.fromHtml
                // with the image getter.
                if (stemHtml.contains("<table") || stemHtml.contains("<img") ||
                        stemHtml.contains("<TABLE") || stemHtml.contains("<IMG"))// 如果包含表格
                {
                    ExamView wv_questionText = new ExamView(activity);
                    wv_questionText.setOnExamViewTouchEvent(examTouchListener);
                    wv_questionText.loadParent((currentIndex + 1) + "." + stemHtml);
                    // Clearing the layout first drops the previous question's view, so only the
                    // current stem view is shown.
                    holder.parentQuestionTopicLayout.removeAllViews();
                    holder.parentQuestionTopicLayout.addView(wv_questionText);
                } else // 不包含
                {
                    holder.parentQuestionTopic.setText(Html.fromHtml(
                            (currentIndex + 1) + "." + stemHtml, imageGetter, null));
                    holder.parentQuestionTopicLayout.removeAllViews();
                    holder.parentQuestionTopicLayout
                            .addView(holder.parentQuestionTopic);
                }
                holder.parentQuestionTopicLayout.setVisibility(View.VISIBLE);
                holder.showParentTitle.setVisibility(View.VISIBLE);
            } else {
                holder.parentQuestionTopicLayout.setVisibility(View.GONE);
                holder.showParentTitle.setVisibility(View.GONE);
            }

            // A short answer question gets an adapter over an empty option list and shows
            // userLayout in place of choices.
            if (question.getQuestionType() == 4) {
                holder.scoreLayout.setVisibility(View.GONE);
                holder.inputAnswer.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);
                ArrayList<QuestionOption> options = new ArrayList<QuestionOption>();
                PointTestOptionAdapter adapter = new PointTestOptionAdapter(
                        activity, options, question, this);
                // 设置适配器
                holder.optionList.setAdapter(adapter);
            } else {
                // The cast needs getOptions to return an ArrayList; any other List type throws
                // ClassCastException.
                @SuppressWarnings("unchecked")
                ArrayList<QuestionOption> options = (ArrayList<QuestionOption>) question
                        .getOptions();

                // Statuses are rebuilt from selectedOptions on every bind: picked indices get
                // status 3 and the rest get 0, so returning to a question restores its marks.
                if (answering) {
                    for (int j = 0; j < options.size(); j++) {
                        QuestionOption option = options.get(j);
                        if (selectedOptions.get(questionId) != null) {
                            if (selectedOptions.get(questionId).contains(j)) {
                                option.setStatus(3);
                            } else {
                                option.setStatus(0);
                            }
                        } else {
                            option.setStatus(0);
                        }
                    }
                } else {
                    // In review the result is found through answeredIds, whose index matches
                    // answerResults; unanswered questions keep their current statuses and show no
                    // label.
                    int index = answeredIds.indexOf(questionId);
                    if (index >= 0) {
                        QuestionResult answerResult = answerResults.get(index);
                        for (int j = 0; j < options.size(); j++) {
                            QuestionOption option = options.get(j);
                            String answers = answerResult.getUserAnswer();
                            // Matching is by substring; for example, with option values "A", "B"
                            // and "C" and a stored answer "AC", options A and C get status 3.
                            if (answers.contains(option.getValue())) {
                                option.setStatus(3);
                            } else {
                                option.setStatus(0);
                            }
                        }
                        holder.userAnswer.setVisibility(View.VISIBLE);
                        // rightState 1 shows correct. With 0, a parsed score above zero shows
                        // partly correct, and an unparsable score stays 0 and shows wrong. Any
                        // other state shows the stored answer and score and hides the label.
                        if (answerResult.getRightState() == 1) {
                            holder.userAnswer.setText("回答正确");
                            holder.userAnswer.setTextColor(0xFF36791A);
                        } else if (answerResult.getRightState() == 0) {
                            float score = 0;
                            try {
                                score = Float.valueOf(answerResult.getUserScore());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (score > 0) {
                                holder.userAnswer.setText("回答部分正确");
                                holder.userAnswer.setTextColor(0xFFE0431C);
                            } else {
                                holder.userAnswer.setText("回答错误");
                                holder.userAnswer.setTextColor(0xFFE0431C);
                            }
                        } else{
                            if (answerResult.getUserAnswer() != null){
                                holder.userShortAnswer.setText(answerResult.getUserAnswer());
                                holder.userScore.setText(answerResult.getUserScore() + "分");
                            }
                            holder.userAnswer.setVisibility(View.GONE);
                        }
                    }
                }
                // Choice questions hide the user, help, score and input areas, and get a fresh
                // adapter on each bind.
                holder.userLayout.setVisibility(View.GONE);
                holder.helpLayout.setVisibility(View.GONE);
                holder.scoreLayout.setVisibility(View.GONE);
                holder.inputAnswer.setVisibility(View.GONE);
                PointTestOptionAdapter adapter = new PointTestOptionAdapter(
                        activity, options, question, this);
                // 设置适配器
                holder.optionList.setAdapter(adapter);
            }
            holder.paperPartName.setText(question.getPartName());
            // The type label is wrapped in parentheses; for example, type 2 shows "(多项选择题)".
            holder.recordPaperPartName.setText("("
                    + getQuestionTypeName(question.getQuestionType()) + ")");
        }
        // The auto-next layout is shown only while answering a single-choice or true/false
        // question.
        if (answering) {
            if (question.getQuestionType() == 1
                    || question.getQuestionType() == 3) {
                holder.autoNextLayout.setVisibility(View.VISIBLE);
            } else {
                holder.autoNextLayout.setVisibility(View.GONE);
            }
        } else {
            holder.autoNextLayout.setVisibility(View.GONE);
        }
    }

    // 显示答案和解析
    private void bindContent(ViewHolder holder,
                             PointTestQuestion question, boolean answered) {
        // The answer and analysis views are filled whether or not they are visible, so they are
        // ready as soon as review mode shows them.
        if (answered) {
            holder.answerLayout.setVisibility(View.VISIBLE);
            holder.resolveLayout.setVisibility(View.VISIBLE);
        } else {
            holder.userAnswer.setVisibility(View.GONE);
            holder.answerLayout.setVisibility(View.GONE);
            holder.resolveLayout.setVisibility(View.GONE);
        }
        if (question != null) {
            String answer = question.getContentHtml();
            // A null, empty or literal "null" answer is shown as "无".
            if (TextUtils.isEmpty(answer) || "null".equals(answer)) {
                answer = "无";
            }
            if (answer.contains("<table") || answer.contains("<img") ||
                    answer.contains("<TABLE") || answer.contains("<IMG"))
            {
                ExamView wv_questionAnswer = new ExamView(activity);
                wv_questionAnswer.setOnExamViewTouchEvent(examTouchListener);
                wv_questionAnswer.loadContent(answer);
                holder.questionAnswerLayout.removeAllViews();
                holder.questionAnswerLayout.addView(wv_questionAnswer);
            } else // 不包含
            {
                holder.questionAnswer.setText(Html.fromHtml(answer, imageGetter, null));
                holder.questionAnswerLayout.removeAllViews();
                holder.questionAnswerLayout
                        .addView(holder.questionAnswer);
                // Clearing answer marks that it was plain text, so the analysis fallback below
                // reuses the answer only when it was rendered as HTML by an ExamView; otherwise an
                // empty analysis becomes "无".
                answer = null;
            }

            String analysis = question.getAnalysisHtml();
            // 没有解析时，沿用网页形式的答案，否则显示"无"
            if (TextUtils.isEmpty(analysis) || "null".equals(analysis)) {
                analysis = answer == null ? "无" : answer;
            }
            if (analysis.contains("<table") || analysis.contains("<img") ||
                    analysis.contains("<TABLE") || analysis.contains("<IMG")) {
                ExamView wv_questionResolve = new ExamView(activity);
                wv_questionResolve.setOnExamViewTouchEvent(examTouchListener);
                wv_questionResolve.loadContent(analysis);
                holder.questionResolveLayout.removeAllViews();
                holder.questionResolveLayout
                        .addView(wv_questionResolve);
            } else // 不包含
            {
                holder.questionResolve.setText(Html.fromHtml(analysis,
                        imageGetter, null));
                holder.questionResolveLayout.removeAllViews();
                holder.questionResolveLayout
                        .addView(holder.questionResolve);
            }
        }
    }

    /**
     * 选项列表选择事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list has a header view at position 0, so subtracting one gives the option index. A
        // tap on the header becomes -1, and a tap on the footer becomes the option count; both
        // fail the range check in onOptionSelected.
        PointTestQuestion question = currentQuestion;
        if (question != null) {
            position = position - 1;
            PointTestOptionAdapter adapter = null;
            try{
                // A ListView with a header or footer wraps its adapter in a HeaderViewListAdapter,
                // so the option adapter is unwrapped. A failure here is printed and the tap is
                // ignored.
                adapter = (PointTestOptionAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter();
                onOptionSelected(adapter, question, position);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择选项后的回调
     */
    @Override
    public void onOptionSelected(PointTestOptionAdapter adapter,
                                 PointTestQuestion question, int position) {
        // Out-of-range positions and any tap after posting are ignored.
        if (position >= 0 && position < question.getOptions().size()
                && answering) {
            if (selectedOptions.get(question.getQuestionId()) != null) {
                if (selectedOptions.get(question.getQuestionId()).contains(
                        position)) {
                    // The Integer cast makes this call remove(Object), dropping the value rather
                    // than the element at that index.
                    selectedOptions.get(question.getQuestionId())
                            .remove((Integer) position);
                    ((QuestionOption) question.getOptions().get(position)).setStatus(0);
                    // Unpicking the last option removes the key, so the question no longer counts
                    // as answered.
                    if (selectedOptions.get(question.getQuestionId())
                            .isEmpty()) {
                        selectedOptions.remove(question.getQuestionId());
                    }
                } else {
                    // Single-choice and true/false questions hold at most one pick. For example,
                    // with [0] picked, a tap on option 2 resets option 0 to status 0 and leaves
                    // [2].
                    if (question.getQuestionType() == 1
                            || question.getQuestionType() == 3) {
                        // 单选和判断，设置已选的为未选
                        if (!selectedOptions.get(question.getQuestionId())
                                .isEmpty()) {
                            ((QuestionOption) question.getOptions().get(
                                    selectedOptions
                                            .get(question.getQuestionId()).get(
                                                    0))).setStatus(0);
                            selectedOptions.get(question.getQuestionId())
                                    .clear();
                        }
                    }
                    selectedOptions.get(question.getQuestionId())
                            .add(position);
                    ((QuestionOption) question.getOptions().get(position)).setStatus(3);
                }
            } else {// 记录选中的
                // The first pick for a question creates its list.
                ArrayList<Integer> positions = new ArrayList<>();
                positions.add(position);
                selectedOptions.put(question.getQuestionId(), positions);
                ((QuestionOption) question.getOptions().get(position)).setStatus(3);
            }
            // 更新已做题数
            holder.countText.setText(selectedOptions.size() + "/"
                    + questionIds.size());
            // Redraws the option rows so the new statuses show.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 各种控件的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // 退出PointTestView
            case R.id.rightButton:
                // Closing detaches first and then notifies the host.
                detach();
                if (callback != null) {
                    callback.onClose();
                }
                break;
            case R.id.btnFraction:
                // Toggles the score area and input box; when opening, setSelection(1) scrolls to
                // the first row after the header.
                if (holder.scoreLayout.isShown()) {
                    holder.scoreLayout.setVisibility(View.GONE);
                    holder.inputAnswer.setVisibility(View.GONE);
                } else {
                    holder.scoreLayout.setVisibility(View.VISIBLE);
                    holder.inputAnswer.setVisibility(View.VISIBLE);
                    holder.optionList.setSelection(1);
                }
                break;
            // 是否隐藏题干
            case R.id.showParentTitle:
                // Toggles the stem and flips the button label between show and hide.
                if (holder.parentQuestionTopicLayout.isShown()) {
                    holder.parentQuestionTopicLayout.setVisibility(View.GONE);
                    holder.showParentTitle.setText("显示题干");
                } else {
                    holder.parentQuestionTopicLayout.setVisibility(View.VISIBLE);
                    holder.showParentTitle.setText("隐藏题干");
                }
                break;
            // 上一题按钮点击事件
            case R.id.Button_previous:
                if (currentIndex <= 0) {
                    ToastUtils.showToast(activity, "已是第一题");
                } else {
                    currentIndex--;
                    showQuestion(holder);
                }
                break;
            // 下一题按钮点击事件
            case R.id.Button_next:
                if (currentIndex >= questionIds.size() - 1) {
                    ToastUtils.showToast(activity, "已是最后一题");
                } else {
                    currentIndex++;
                    showQuestion(holder);
                }
                break;
            // 重新做题按钮点击事件
            case R.id.Button_redo:
                // Redo detaches and hands control to the host; this object's selections and index
                // are not cleared here.
                detach();
                if (callback != null) {
                    callback.onRedo();
                }
                break;
            // 继续做题按钮点击事件
            case R.id.Button_continue:
                // Continue only detaches, without notifying the callback.
                detach();
                break;
            // 提交按钮点击事件
            case R.id.Button_post:
                // Posting needs at least one question with a pick.
                if (selectedOptions.size() == 0) {
                    ToastUtils.showToast(activity, "您还没有做题");
                    break;
                }
                // Results must be collected before answering turns false and the question is
                // rebound, because review binding reads answeredIds and answerResults. With
                // answering false, the clock stops at its next tick.
                collectResults();
                answering = false;
                currentIndex = 0;
                showQuestion(holder);
                holder.optionList.setSelection(holder.optionList.getBottom());
                holder.continueButton.setVisibility(View.VISIBLE);
                holder.redoButton.setVisibility(View.VISIBLE);
                holder.postButton.setVisibility(View.GONE);
                // 提交答题结果
                submitter.submitResult(paper, PointTestController.buildQuestionsJson(answerResults));
                break;
            default:
                break;
        }
    }

    /**
     * 把已选的选项整理成作答结果（answeredIds 与 answerResults 一一对应）。选项标号按选项顺序拼成答案，
     * 与正确答案相同得满分；多选题只选对一部分得 splitScore。
     */
    private void collectResults() {
        // Both lists are rebuilt from scratch on each post. Questions with no pick or no entry in
        // questionMap are skipped, and a repeated id is recorded only once.
        answeredIds.clear();
        answerResults.clear();
        for (String questionId : questionIds) {
            ArrayList<Integer> picked = selectedOptions.get(questionId);
            PointTestQuestion question = questionMap.get(questionId);
            if (picked == null || question == null || answeredIds.contains(questionId)) {
                continue;
            }
            StringBuilder answer = new StringBuilder();
            // The answer follows option order, not pick order. For example, with option values A,
            // B, C and D and picks [2, 0], the answer is "AC".
            for (int j = 0; j < question.getOptions().size(); j++) {
                if (picked.contains(j)) {
                    answer.append(question.getOptions().get(j).getValue());
                }
            }
            String userAnswer = answer.toString();
            // The right answer is contentHtml compared verbatim, with null treated as an empty
            // string.
            String rightAnswer = question.getContentHtml() == null ? "" : question.getContentHtml();
            float userScore = 0;
            int rightState = 0;
            if (userAnswer.equals(rightAnswer)) {
                rightState = 1;
                userScore = question.getScore();
            } else if (question.getQuestionType() == 2 && containsAll(rightAnswer, userAnswer)) {
                userScore = question.getMaxScore();
            }
            answeredIds.add(questionId);
            answerResults.add(new QuestionResult(questionId, userAnswer, rightAnswer, String.valueOf(userScore),
                    String.valueOf(question.getScore()), String.valueOf(question.getMaxScore()),
                    question.getQuestionType(), rightState));
        }
    }

    /**
     * Returns true when every character of userAnswer occurs somewhere in rightAnswer, ignoring
     * order and repeats. An empty userAnswer gives true; "CA" against "ACD" gives true; "AB" fails
     * at B.
     */
    private static boolean containsAll(String rightAnswer, String userAnswer) {
        for (char c : userAnswer.toCharArray()) {
            if (rightAnswer.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置TitleBar文字
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // Before the first attach the holder is null and the title is dropped.
        if (holder != null) {
            holder.titleBarText.setText(title);
        }
    }

    /**
     * 获取questionType对应的解释性文字
     *
     * @param questionType 题型
     * @return 题型对应的解释性文字
     */
    public static String getQuestionTypeName(int questionType) {
        // Codes 1 to 5 map to fixed labels; any other code gives "未知题型".
        String typeName = "未知题型";
        switch (questionType) {
            case 1:
                typeName = "单项选择题";
                break;
            case 2:
                typeName = "多项选择题";
                break;
            case 3:
                typeName = "判断题";
                break;
            case 4:
                typeName = "简答题";
                break;
            case 5:
                typeName = "材料题";
                break;
        }
        return typeName;
    }

    ExamView.ExamViewTouchListener examTouchListener;

    // 页面各个控件封装元类
    class ViewHolder {
        public TextView timeText;

        /**
         * TitleBar文字
         */
        public TextView titleBarText;

        /**
         * 进度文字指示器，如 "2/12"
         */
        public TextView countText;

        /**
         * 每道题的右侧标注的如选择题、填空题等题型
         */
        public TextView recordPaperPartName;

        /**
         * 关闭按钮
         */
        public Button rightButton;

        /**
         * 选项列表
         */
        public ListView optionList;

        /**
         * 每道题目对应的题型标记文字，如 选择题、填空题等
         */
        public TextView paperPartName;

        /**
         * 题干文字
         */
        public TextView questionTopic;

        /**
         * 父题题干文字
         */
        public TextView parentQuestionTopic;

        public EditText inputAnswer;

        /**
         * Review-mode label for correct, partly correct or wrong, hidden while answering.
         */
        public TextView userAnswer;

        public LinearLayout helpLayout;

        public TextView questionAnswer;

        public TextView questionResolve;

        public View answerLayout;

        public View resolveLayout;

        /**
         * Area for a short answer question's stored answer and score.
         */
        public View userLayout;

        /**
         * 显示/隐藏题干的 button
         */
        public Button showParentTitle;

        public LinearLayout parentQuestionTopicLayout;

        public LinearLayout scoreLayout;

        public LinearLayout questionTopicLayout;

        public LinearLayout questionAnswerLayout;

        public LinearLayout questionResolveLayout;

        /**
         * 控制上一题、下一题、提交、继续练习、重新做题的按钮
         */
        public View previousButton, nextButton, postButton, redoButton,
                continueButton;

        public SeekBar scoreSeekBar;

        public TextView userScore;

        public TextView userShortAnswer;

        /**
         * 题目分数
         */
        public TextView questionScore;

        /**
         * 答对了 自动进入下一题 布局
         */
        public View autoNextLayout;
    }

    private String paperId;
}
