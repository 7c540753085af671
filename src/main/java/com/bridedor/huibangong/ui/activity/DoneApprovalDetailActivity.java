/*
 * Shows the detail of an approval the user has already handled. initVariables reads the title,
 * recycle flag, step and flow IDs and icon from the launching Intent, and initViews relies on
 * those values when it fills the header. On first visibility the presenter is asked for the detail
 * at once and for the log 300 ms later. It answers through the view callbacks, which append
 * labelled rows to the detail area and log or current-step rows to the log container, in the order
 * they are called. A RESULT_OK for request 10002 is passed on to this screen's caller, and the
 * screen closes.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ApprovalContract;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;
import com.bridedor.huibangong.presenter.DoneApprovalDetailPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.ApprovalStatusDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 详情界面（已办）
 */

public class DoneApprovalDetailActivity extends BaseActivity implements ApprovalContract.DoneDetailView {

    // 标题
    private TextView titleText;
    // 流程详情区域
    private LinearLayout detailShowArea;
    // 申请者名字
    private TextView creatorText;
    // 审批日志
    private LinearLayout approvalLogs;
    // 审批状态
    private TextView statusText;

    // 标题名称
    private String titleName;
    // 是否可回收
    private boolean isRecycle;
    // 步骤ID
    private String stepId;
    // 流程ID
    private String flowId;
    // 申请表单图标
    private int iconResId;

    // 灰色
    private int grayColor;
    // 黑色
    private int blackColor;

    // 布局转换器
    private LayoutInflater inflater;

    // 主线程消息机制
    private Handler handler;

    /**
     * newPresenter must return an ApprovalContract.DoneDetailPresenter, because every getPresenter()
     * result in this class is cast to that type.
     */
    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected ApprovalContract.DoneDetailPresenter newPresenter() {
        return new DoneApprovalDetailPresenter(this);
    }

    /**
     * Umeng analytics measures page time from onResume to onPause, so these two hooks must stay
     * paired for each screen.
     */
    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    /**
     * A missing string extra leaves titleName, stepId or flowId null. A missing icon extra falls
     * back to the default list icon.
     */
    @Override
    protected void initVariables() {
        // 标题名称
        titleName = getIntent().getStringExtra("input_title_name");
        // 是否可回收
        isRecycle = getIntent().getBooleanExtra("input_is_recycle", false);
        // 步骤ID
        stepId = getIntent().getStringExtra("input_step_id");
        // 流程ID
        flowId = getIntent().getStringExtra("input_flow_id");
        // 图标
        iconResId = getIntent().getIntExtra("input_icon_res_id", R.drawable.ic_undo_approval_list_default);

        // The colors are resolved once here and reused by every row: gray for labels and black for
        // values.
        grayColor = mRes.getColor(R.color.textMiddleGray);
        blackColor = mRes.getColor(R.color.textDefaultBlack);
        inflater = LayoutInflater.from(mContext);
        // A Handler built with no Looper binds to the looper of the thread that creates it, so the
        // delayed log request in onFirstVisible runs on that same thread.
        handler = new Handler();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_done_approval_detail;
    }

    /**
     * Needs titleName and iconResId from initVariables, because the title bar and the header icon
     * and title are filled from them here.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        detailShowArea = findViewFromLayout(R.id.ll_DetailShowArea);
        creatorText = findViewFromLayout(R.id.tv_ApprovalCreator);
        approvalLogs = findViewFromLayout(R.id.ll_ApprovalLogs);
        statusText = findViewFromLayout(R.id.tv_ApprovalStatus);
        TextView approvalTitle = findViewFromLayout(R.id.tv_ApprovalTitle);
        ImageView approvalIcon = findViewFromLayout(R.id.iv_ApprovalIcon);

        approvalIcon.setImageResource(iconResId);
        approvalTitle.setText(titleName);
    }

    private void initTitleBar() {
        LinearLayout titleView = findViewFromLayout(R.id.rl_Title);
        titleText = (TextView) titleView.findViewById(R.id.tv_TitleName);
        titleText.setText(titleName);

        ImageView btnLeft = (ImageView) titleView.findViewById(R.id.iv_Left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand view gets a label and a click only when the Intent allowed recycling;
        // otherwise it keeps whatever the layout gives it.
        if (isRecycle) {
            TextView btnRight = (TextView) titleView.findViewById(R.id.tv_Right);
            btnRight.setText("回收");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.startRecycleApprovalActivity(mContext, stepId, flowId);
                }
            });
        }
    }

    /**
     * The loading dialog is shown before the detail request, which also passes this screen as an
     * argument. The log request is posted to the handler 300 ms later, so it is always sent after
     * the detail request.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog(null);
        ((ApprovalContract.DoneDetailPresenter) getPresenter()).loadApprovalDetail(stepId, flowId, this);

        // 加载审批消息日志
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ApprovalContract.DoneDetailPresenter) getPresenter()).loadApprovalLog(stepId, flowId);
            }
        }, 300);
    }

    @Override
    public void addApprovalLog(ApprovalLogBean.LogBean log) {
        // Inflating with a null parent drops the item root's layout params, so the row takes the
        // container's default params. Each call appends one row after the rows added earlier.
        View approvalLog = inflater.inflate(R.layout.item_list_approval_log, null);
        TextView handlerName = (TextView) approvalLog.findViewById(R.id.tv_HandlerName);
        TextView actName = (TextView) approvalLog.findViewById(R.id.tv_ItemName);
        TextView sendTime = (TextView) approvalLog.findViewById(R.id.tv_SendTime);
        TextView approvalAdvise = (TextView) approvalLog.findViewById(R.id.tv_ApprovalAdvise);
        TextView endTime = (TextView) approvalLog.findViewById(R.id.tv_EndTime);

        handlerName.setText(log.deal_user);
        actName.setText(log.act_name);
        sendTime.setText("发送时间：" + log.send_time);
        endTime.setText("处理时间：" + log.endtime);
        approvalAdvise.setText("审批意见：" + log.opinion);

        // The end-time and opinion rows are hidden when their value is null or empty, even though
        // their prefixed text was already set. For example, endtime "" leaves 处理时间： set but gone.
        endTime.setVisibility(TextUtils.isEmpty(log.endtime) ? View.GONE : View.VISIBLE);
        approvalAdvise.setVisibility(TextUtils.isEmpty(log.opinion) ? View.GONE : View.VISIBLE);

        // 把单条记录view加入到log容器中
        approvalLogs.addView(approvalLog);
    }

    /**
     * Shows at most three steps in fixed slots, each as stepname：user. Five steps fill all three
     * slots and show the look-more view, whose dialog gets all five steps. Two steps fill slots 1
     * and 2 and leave slot 3 and look-more untouched. The view goes into the same container as the
     * log rows, so its position follows the order of the calls.
     */
    @Override
    public void addCurrentStatus(final CurrApprovalStepBean currentStep) {
        View currStatusView = inflater.inflate(R.layout.item_curr_approval_status, null);
        TextView lookMore = (TextView) currStatusView.findViewById(R.id.tv_LookMore);
        TextView status1 = (TextView) currStatusView.findViewById(R.id.tv_StatusStep1);
        TextView status2 = (TextView) currStatusView.findViewById(R.id.tv_StatusStep2);
        TextView status3 = (TextView) currStatusView.findViewById(R.id.tv_StatusStep3);

        if (currentStep.step.size() > 3) {
            lookMore.setVisibility(View.VISIBLE);
            lookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApprovalStatusDialog approvalStatusDialog = ApprovalStatusDialog.newInstance(currentStep.step);
                    approvalStatusDialog.show(getViewFragmentManager(), approvalStatusDialog.getClass().getSimpleName());
                }
            });
        }

        if (currentStep.step.size() > 0) {
            CurrApprovalStepBean.StepBean stepBean = currentStep.step.get(0);
            status1.setText(stepBean.stepname + "：" + stepBean.user);
            status1.setVisibility(View.VISIBLE);
        }
        if (currentStep.step.size() > 1) {
            CurrApprovalStepBean.StepBean stepBean = currentStep.step.get(1);
            status2.setText(stepBean.stepname + "：" + stepBean.user);
            status2.setVisibility(View.VISIBLE);
        }
        if (currentStep.step.size() > 2) {
            CurrApprovalStepBean.StepBean stepBean = currentStep.step.get(2);
            status3.setText(stepBean.stepname + "：" + stepBean.user);
            status3.setVisibility(View.VISIBLE);
        }

        // 加入容器
        approvalLogs.addView(currStatusView);
    }

    /**
     * Builds a gray key： label and appends the value coloured black over its whole length. A null
     * or empty value means the row is never added to the detail area.
     */
    @Override
    public void addInfoRow(final String key, String value) {
        TextView txtLabel = createLabelView(key);

        if (value != null && !value.equals("")) {
            SpannableString s = ViewUtils.getColoredText(mContext, value, blackColor, 0, 0, value.length());
            txtLabel.append(s);
            detailShowArea.addView(txtLabel);
        }
    }

    /**
     * The whole URL text is one ClickableSpan that opens the file, with its name, through
     * ActivityNavigator. LinkMovementMethod is what lets the TextView pass taps on to the span.
     */
    @Override
    public void addAttachmentRow(final String fileUrl, final String fileName) {
        TextView txtLabel = createLabelView("附件");

        SpannableString s = new SpannableString(fileUrl);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityNavigator.openFile(mContext, fileUrl, fileName);
            }
        }, 0, fileUrl.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        txtLabel.setText(s);
        txtLabel.setMovementMethod(LinkMovementMethod.getInstance());
        detailShowArea.addView(txtLabel);
    }

    @Override
    public void setCreatorName(String creatorName) {
        creatorText.setText(creatorName);
    }

    /**
     * The arrow and the click listener are added only when a listener is given. A null listener
     * leaves any earlier listener and arrow as they were.
     */
    @Override
    public void setStatusText(String status, int color, View.OnClickListener statusClick) {
        statusText.setText(status);
        statusText.setTextColor(color);

        if (statusClick != null) {
            statusText.setOnClickListener(statusClick);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_common_right_arrow, 0);
            statusText.setCompoundDrawablePadding(ViewUtils.dpToPx(mContext, 8.0F));
        }
    }

    /**
     * True when the title contains 收文 anywhere; for example, the title 收文审批 gives true.
     */
    @Override
    public boolean isReceiveDocument() {
        return titleName.contains("收文");
    }

    /**
     * Only request 10002 with RESULT_OK acts: this screen passes RESULT_OK to its own caller and
     * closes. Other codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10002:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes a full-width label with an 8 dp top margin, gray 14 sp text and a full-width colon
     * after the text; for example, 金额 becomes 金额：.
     */
    private TextView createLabelView(String text) {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ViewUtils.dpToPx(mContext, 8.0F);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(grayColor);
        textView.setTextSize(14);
        textView.setText(text + "：");

        return textView;
    }
}
