/*
 * Collects the user's evaluation of a finished question-and-answer dialogue and submits it to the
 * server. The caller passes the dialogue id, an overall score and the other party's name and
 * avatar as intent extras. The user can rate attitude and quality with two face rating views, or
 * pick one of three satisfaction tiers. For a tier, the first two tag selections are turned into
 * the two scores at submit time. A successful submit returns result code 1 with "isAppraise" set
 * to "2", while the title-bar back path returns "1".
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.adapter.QaskCloseAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.QaskCloseAssess;
import com.ixtevex.beauty.net.api.QuestionAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.RatingView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 问答闭环评价界面
 */
public class QaskCloseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ll_qask_close_discontent, ll_qask_close_satisfaction, ll_qask_close_verySatisfied;
    private TextView tv_qask_close_discontent, tv_qask_close_satisfaction, tv_qask_close_verySatisfied, tv_qask_close_hint;
    private ImageView iv_qask_close_discontent, iv_qask_close_satisfaction, iv_qask_close_verySatisfied;
    LinearLayout llStar, llAttitude, llQuality;
    CircleImageView title_head;
    /**
     * Filled once from intent extras in onCreate. totalScore is parsed in initData, and the other
     * two fill the header.
     */
    String dialogueId, totalScore, name_str, head_url;
    /**
     * Sent with every request. An empty string means not yet rated and blocks a normal submit in
     * isCommit.
     */
    String attitudeScore = "", qualityScore = "", content = "";
    TextView tvDirectClose, tvStar, tvAttitude, tvQuality, title_name;
    EditText etContent;
    QuestionAPI mQuestionAPI;
	private BitmapUtils mBitmapUtils;
    private GridView mGridView;
    /**
     * 闭环评价数据列表
     */
    private List<QaskCloseAssess> mQaskCloseAssessList;

    private QaskCloseAdapter mAdapter;
    private QaskCloseAssess bean;
    /**
     * Tag texts for tiers 1, 2 and 3. Each array becomes the grid's items when its tier is tapped.
     */
    String[] discontent_strs = new String[] { "态度恶劣", "不细致", "感觉不专业", "没有帮助", "等好久没回复" };
    String[] satisfaction_strs = new String[] { "希望更热情", "希望更细致", "希望回复快", "希望更专业", };
    String[] verySatisfied_strs = new String[] { "态度非常好", "非常清楚", "回复很及时", "意见很有帮助", "非常敬业", "非常专业认真" };
    /**
     * One flag per grid position, sized for the longest tag list (six entries). Only positions 0
     * and 1 feed the scores at submit.
     */
    boolean[] selected = new boolean[6];
    /**
     * Stays 0 until a tier is tapped, then becomes 1 (discontent), 2 (satisfaction) or 3 (very
     * satisfied).
     */
    private int assessType = 0;
    /**
     * Set just before each request so the reply handler can choose between the reward toast and a
     * plain success message.
     */
    boolean isAppraise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qask_close);
        dialogueId = getIntent().getStringExtra("dialogueId");
        totalScore = getIntent().getStringExtra("totalScore");
        name_str = getIntent().getStringExtra("titleName");
        head_url = getIntent().getStringExtra("titleHead");
        // 顶部头像加载
        mBitmapUtils = new BitmapUtils(this);
        initView();
    }

    private void initView() {
        showTitle("评价");
        showRightBtn("提交");
        showBackBtn(true);
        llStar = (LinearLayout) findViewById(R.id.ll_qask_close_rating);
        tvStar = (TextView) findViewById(R.id.tv_qask_close_rating_score);
        etContent = (EditText) findViewById(R.id.et_qask_close_content);
        llAttitude = (LinearLayout) findViewById(R.id.ll_qask_close_attitude);
        tvAttitude = (TextView) findViewById(R.id.tv_qask_close_attitude);
        llQuality = (LinearLayout) findViewById(R.id.ll_qask_close_quality);
        tvQuality = (TextView) findViewById(R.id.tv_qask_close_quality);
        tvDirectClose = (TextView) findViewById(R.id.tv_qask_close_direct_close);
        title_name = (TextView) findViewById(R.id.tv_qask_close_rating_title_name);
        title_head = (CircleImageView) findViewById(R.id.iv_qask_close_rating_title_head);
        ll_qask_close_verySatisfied = (LinearLayout) findViewById(R.id.ll_qask_close_verySatisfied);
        ll_qask_close_satisfaction = (LinearLayout) findViewById(R.id.ll_qask_close_satisfaction);
        ll_qask_close_discontent = (LinearLayout) findViewById(R.id.ll_qask_close_discontent);
        tv_qask_close_verySatisfied = (TextView) findViewById(R.id.tv_qask_close_verySatisfied);
        tv_qask_close_satisfaction = (TextView) findViewById(R.id.tv_qask_close_satisfaction);
        tv_qask_close_discontent = (TextView) findViewById(R.id.tv_qask_close_discontent);
        iv_qask_close_verySatisfied = (ImageView) findViewById(R.id.iv_qask_close_verySatisfied);
        iv_qask_close_satisfaction = (ImageView) findViewById(R.id.iv_qask_close_satisfaction);
        iv_qask_close_discontent = (ImageView) findViewById(R.id.iv_qask_close_discontent);
        tv_qask_close_hint = (TextView) findViewById(R.id.tv_qask_close_hint);

        mGridView = (GridView) findViewById(R.id.gv_qask_close);

        title_name.setText(name_str);
        mBitmapUtils.display(title_head, head_url);
        mQuestionAPI = new QuestionAPI(this);
        btnRight.setOnClickListener(this);
        tvDirectClose.setOnClickListener(this);
        ll_qask_close_verySatisfied.setOnClickListener(this);
        ll_qask_close_satisfaction.setOnClickListener(this);
        ll_qask_close_discontent.setOnClickListener(this);

        mGridView.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        float score = 0;
        // A null or empty score becomes 0, while a non-numeric string makes parseFloat throw.
        score = Float.parseFloat(totalScore == null || "".equals(totalScore) ? "0" : totalScore);

        RatingView rvStar = new RatingView(this, ImageUtils.getQaskCloseStarRatingViewInfo(this, score));
        llStar.addView(rvStar);

        // A float always prints with a decimal part, so a totalScore of "4" shows as 4.0.
        String scoreStr = "<html>总评价<font color='#000000'>" + score + "</font>星</html>";
        tvStar.setText(Html.fromHtml("" + scoreStr));

        // Both face ratings start at 0. Their click listeners store the chosen score as a
        // whole-number string.
        RatingView rvAttitude = new RatingView(this, ImageUtils.getFaceRatingViewInfo(this, 0));
        rvAttitude.setOnRatingClickListener(onAttitudeRatingClick);
        llAttitude.addView(rvAttitude);

        RatingView rvQuality = new RatingView(this, ImageUtils.getFaceRatingViewInfo(this, 0));
        rvQuality.setOnRatingClickListener(onQualityRatingClick);
        llQuality.addView(rvQuality);

        String gintStr = "<html>还想和对方说点什么呢？<font color='#f24981'>填写后</font>将答谢<font color='#f24981'>5</font>优美币哦~！</html>";
        tv_qask_close_hint.setText(Html.fromHtml(gintStr));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Reports "1" for isAppraise, which separates a plain exit from the "2" sent after a
        // successful submit.
        case R.id.title_bar_left:
            Intent intent = new Intent();
            intent.putExtra("isAppraise", "1");
            setResult(1, intent);
            finish();
            break;
        case R.id.btn_right:
            // Kept in the field because the reply handler reads it later to pick the reward
            // amount.
            content = "" + etContent.getText().toString().trim();
            // Tier scores overwrite any face-rating values. With no tier chosen (0), the
            // face-rating values, or empty strings, are kept.
            switch (assessType) {
            // Discontent tier: a checked first tag gives attitude "1", otherwise "2", and a
            // checked second tag gives quality "1", otherwise "2". For example, with only position
            // 0 checked, attitude is "1" and quality is "2".
            case 1:
                if (selected[0])
                    attitudeScore = "1";
                else
                    attitudeScore = "2";
                if (selected[1])
                    qualityScore = "1";
                else
                    qualityScore = "2";
                break;
            // Satisfaction tier uses the same rule, with "3" for a checked tag and "4" otherwise.
            case 2:
                if (selected[0])
                    attitudeScore = "3";
                else
                    attitudeScore = "4";
                if (selected[1])
                    qualityScore = "3";
                else
                    qualityScore = "4";

                break;
            // Very-satisfied tier always sends "5" for both scores, whatever tags are checked.
            case 3:
                attitudeScore = "5";
                qualityScore = "5";
                break;

            default:
                break;
            }
            // Only a rated submit is counted in click statistics and marked as an appraisal.
            if (isCommit()) {
                // 提交评价
                CommonUtils.addClickStatistics(QaskCloseActivity.this, "submit_evaluation");
                isAppraise = true;
                requestCommitClose(content);
            }
            break;

        // Skips isCommit and sends empty content with whatever scores are currently set, which may
        // be empty strings.
        case R.id.tv_qask_close_direct_close:
            isAppraise = false;
            requestCommitClose("");
            break;
        // 不满意
        case R.id.ll_qask_close_discontent:
            // Each tier tap rebuilds the list and adapter, so earlier tag checks are dropped.
            // reSelected then clears the flags so selected matches the new unchecked items.
            initAsscssData(discontent_strs);
            mAdapter = new QaskCloseAdapter(this, mQaskCloseAssessList);
            mGridView.setAdapter(mAdapter);
            assessType = 1;
            reSelected();
            // The tapped tier gets its pressed icon and highlight colour, and the other two go
            // back to normal.
            iv_qask_close_discontent.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_discontent_p));
            tv_qask_close_discontent.setTextColor(getResources().getColor(R.color.qask_close_top_asscss));
            iv_qask_close_satisfaction.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_satisfaction_n));
            tv_qask_close_satisfaction.setTextColor(getResources().getColor(R.color.index_privilege_hospital_name_color));
            iv_qask_close_verySatisfied.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_verysatisfied_n));
            tv_qask_close_verySatisfied.setTextColor(getResources().getColor(R.color.index_privilege_hospital_name_color));
            break;

        // 满意
        case R.id.ll_qask_close_satisfaction:
            initAsscssData(satisfaction_strs);
            mAdapter = new QaskCloseAdapter(this, mQaskCloseAssessList);
            mGridView.setAdapter(mAdapter);
            assessType = 2;
            reSelected();
            iv_qask_close_discontent.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_discontent_n));
            tv_qask_close_discontent.setTextColor(getResources().getColor(R.color.index_privilege_hospital_name_color));
            iv_qask_close_satisfaction.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_satisfaction_p));
            tv_qask_close_satisfaction.setTextColor(getResources().getColor(R.color.qask_close_top_asscss));
            iv_qask_close_verySatisfied.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_verysatisfied_n));
            tv_qask_close_verySatisfied.setTextColor(getResources().getColor(R.color.index_privilege_hospital_name_color));
            break;

        // 非常满意
        case R.id.ll_qask_close_verySatisfied:
            initAsscssData(verySatisfied_strs);
            mAdapter = new QaskCloseAdapter(this, mQaskCloseAssessList);
            mGridView.setAdapter(mAdapter);
            assessType = 3;
            reSelected();
            iv_qask_close_discontent.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_discontent_n));
            tv_qask_close_discontent.setTextColor(getResources().getColor(R.color.index_privilege_hospital_name_color));
            iv_qask_close_satisfaction.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_satisfaction_n));
            tv_qask_close_satisfaction.setTextColor(getResources().getColor(R.color.index_privilege_hospital_name_color));
            iv_qask_close_verySatisfied.setImageDrawable(getResources().getDrawable(R.drawable.iv_qask_close_verysatisfied_p));
            tv_qask_close_verySatisfied.setTextColor(getResources().getColor(R.color.qask_close_top_asscss));
            break;

        default:
            break;
        }
    }

    /**
     * Builds a new unchecked item for each title and replaces mQaskCloseAssessList. The shared
     * bean field ends up pointing at the last item.
     */
    private void initAsscssData(String[] datas) {
        mQaskCloseAssessList = new ArrayList<QaskCloseAssess>();
        for (int i = 0; i < datas.length; i++) {
            bean = new QaskCloseAssess();
            bean.setTitle(datas[i]);
            bean.setChecked(false);
            mQaskCloseAssessList.add(bean);
        }
    }

    private void reSelected() {
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    /**
     * 判断能否提交到服务器
     * 
     * @return 服务态度和回答质量都已评分时返回true
     */
    private boolean isCommit() {
        // Attitude is checked first, so when both scores are empty only the attitude toast is
        // shown.
        boolean canCommit = false;
        if (attitudeScore == null || "".equals(attitudeScore)) {
            ToastUtils.showLong(QaskCloseActivity.this, "您还没有对医院的服务态度做出评价哦~！");
        } else if (qualityScore == null || "".equals(qualityScore)) {
            ToastUtils.showLong(QaskCloseActivity.this, "您还没有对医院的回答质量做出评价哦~！");
        } else {
            canCommit = true;
        }
        return canCommit;
    }

    /**
     * 请求闭环评价
     * 
     * @param content 评价内容
     */
    private void requestCommitClose(String content) {
        // The dialog is shown only if not already visible and is dismissed inside the handler's
        // what 1 case.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setDialogTitle("正在提交...");
            dialog.show();
        }
        if (mQuestionAPI != null) {
            // Sends the current score fields rather than values passed in. The reply reaches
            // mHandler with what 1.
            mQuestionAPI.requestCommitCloseCause(user.id, dialogueId, attitudeScore, qualityScore, content, 1, mHandler);
        }
    }

    /**
     * Handles only what 1. The progress dialog is closed in that case after success, failure or a
     * JSON error.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // A missing status defaults to 0 and counts as failure, so the screen
                        // stays open.
                        int status = new JSONObject(result).optInt("status", 0);
                        if (status == 1) {
                            // A rated submit shows a reward toast: 25 with a written comment and
                            // 20 without. A direct close shows the plain success string instead.
                            if(isAppraise){
                            	if (content != null && !"".equals(content)) {
                            		ToastUtils.showCoinAndCharmToast(QaskCloseActivity.this,25,0);
                            } else {
                            	ToastUtils.showCoinAndCharmToast(QaskCloseActivity.this,20,0);
                            }
                            }else{
                            	ToastUtils.showLong(QaskCloseActivity.this, getResources().getString(R.string.submit_success));
                            }
                            // Records the submit time as epoch milliseconds in text form.
                            sp.saveCommentTime(""+String.valueOf(new Date().getTime()));
                            Intent intent = new Intent();
                            // "2" tells the caller that an evaluation or direct close was accepted
                            // by the server.
                            intent.putExtra("isAppraise", "2");
                            setResult(1, intent);
                            finish();
                        } else {
                            ToastUtils.showLong(QaskCloseActivity.this, getResources().getString(R.string.submit_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showLong(QaskCloseActivity.this, getResources().getString(R.string.submit_failed));
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
        };
    };

    /**
     * 星评分回调方法
     */
    RatingView.OnRatingClickListener onAttitudeRatingClick = new RatingView.OnRatingClickListener() {

        @Override
        public void OnRatingClick(View v, float nowScore) {
            // 取得整数部分的分数
            int temp = (int) nowScore;
            // Truncates toward zero, so a tapped score of 3.5 is stored as "3".
            attitudeScore = String.valueOf(temp);
        }

    };

    /**
     * 星评分回调方法
     */
    RatingView.OnRatingClickListener onQualityRatingClick = new RatingView.OnRatingClickListener() {

        @Override
        public void OnRatingClick(View v, float nowScore) {
            // 取得整数部分的分数
            int temp = (int) nowScore;
            // Uses the same truncation as the attitude listener and stores the result in
            // qualityScore.
            qualityScore = String.valueOf(temp);
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Toggles the tapped item and mirrors it into selected[position]. Positions beyond 1
        // change only the display, not the scores sent.
        QaskCloseAssess info = (QaskCloseAssess) parent.getItemAtPosition(position);
        if (info.getChecked()) {
            info.setChecked(false);
            selected[position] = false;
        } else {
            info.setChecked(true);
            selected[position] = true;
        }
        mAdapter.notifyDataSetChanged();
    }
}
