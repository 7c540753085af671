/*
 * Runs the message tab: three rows for pending approvals, notices and mail, each with a count
 * badge, a time label and a tap target that opens its list. refreshData asks the presenter for
 * counts and stamps the current time. The show*Count callbacks write each count and that stored
 * time into their row. A refresh runs from lazyLoad and again on each onVisible.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.MessageContract.MessageCountContract;
import com.bridedor.huibangong.contract.MessageContract.MessageCountView;
import com.bridedor.huibangong.presenter.MessageCountPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageFragment extends BaseFragment implements MessageCountView {

    private TextView undoCountView;
    private TextView noticeCountView;
    private TextView mailCountView;
    private TextView undoTimeView;
    private TextView noticeTimeView;
    private TextView mailTimeView;
    /**
     * Set in refreshData after the count request is issued; each show*Count writes whatever value
     * it holds when the callback runs, which is null if no refresh has finished yet.
     */
    private String currentTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initVariables() {
        MobclickAgent.onResume(getContext());
    }
    @Override
    protected void onPaused() {
        MobclickAgent.onPause(getContext());
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        refreshData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refreshing on each onVisible, not only on the first load, keeps the counts current when
        // the user comes back to the tab.
        refreshData();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        RelativeLayout rlUndoApply = findViewFromView(view, R.id.rl_UndoApproval);
        RelativeLayout rlNotice = findViewFromView(view, R.id.rl_Notice);
        RelativeLayout rlEmail = findViewFromView(view, R.id.rl_Mail);

        setMenuItem(rlUndoApply, "待办审批", R.drawable.ic_message_undo_remind);
        setMenuItem(rlNotice, "公告通知", R.drawable.ic_message_notice);
        setMenuItem(rlEmail, "邮件", R.drawable.ic_message_new_mail);

        // All three rows use the same child ids, so each lookup is scoped to its own row to get
        // that row's badge.
        undoCountView = findViewFromView(rlUndoApply, R.id.tv_MessageCount);
        noticeCountView = findViewFromView(rlNotice, R.id.tv_MessageCount);
        mailCountView = findViewFromView(rlEmail, R.id.tv_MessageCount);

        undoTimeView = findViewFromView(rlUndoApply, R.id.tv_MessageTime);
        noticeTimeView = findViewFromView(rlNotice, R.id.tv_MessageTime);
        mailTimeView = findViewFromView(rlEmail, R.id.tv_MessageTime);

        // One shared listener serves all three rows and tells them apart by view id.
        View.OnClickListener clickListener = createClickListener();

        rlUndoApply.setOnClickListener(clickListener);
        rlNotice.setOnClickListener(clickListener);
        rlEmail.setOnClickListener(clickListener);
    }

    private void initTitleBar(View view) {
        LinearLayout titleBar = findViewFromView(view, R.id.rl_Title);    // 设置TitleBar
        ((TextView)titleBar.findViewById(R.id.tv_TitleName)).setText("消息");
        titleBar.findViewById(R.id.iv_Left).setVisibility(View.INVISIBLE);
    }


    @Override
    public void showUndoCount(String count) {
        // Only a count other than the string "0" updates the text and shows the badge. Zero hides
        // it, so it drops once nothing is pending.
        if (!count.equals("0")) {
            undoCountView.setText(count);
            undoCountView.setVisibility(View.VISIBLE);
        } else {
            undoCountView.setVisibility(View.GONE);
        }
        // The time label is updated whether or not the badge is shown.
        undoTimeView.setText(currentTime);
    }

    @Override
    public void showNoticeCount(String count) {
        // Zero hides the badge, so it drops once every notice is read.
        if (!count.equals("0")) {
            noticeCountView.setText(count);
            noticeCountView.setVisibility(View.VISIBLE);
        } else {
            noticeCountView.setVisibility(View.GONE);
        }
        noticeTimeView.setText(currentTime);
    }

    @Override
    public void showMailCount(String count) {
        // The check compares text exactly, so "00" or "" would still show the badge, and a null
        // count throws a NullPointerException.
        if (!count.equals("0")) {
            mailCountView.setText(count);
            mailCountView.setVisibility(View.VISIBLE);
        } else {
            mailCountView.setVisibility(View.GONE);
        }
        mailTimeView.setText(currentTime);
    }

    @Override
    protected MessageCountContract createPresenter() {
        return new MessageCountPresenter(this);
    }


    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches on the ids of the three rows that were given this listener in
                // initViews.
                switch (v.getId()) {
                    case R.id.rl_UndoApproval:
                        ActivityNavigator.startUndoApprovalListActivity(mActivity);
                        break;
                    case R.id.rl_Notice: // 公告通知
                        ActivityNavigator.startNoticeListActivity(mActivity);
                        break;
                    case R.id.rl_Mail: // 邮件
                        ActivityNavigator.startMailListActivity(mActivity);
                        break;
                }
            }
        };
    }

    private void refreshData() {
        ((MessageCountContract)getPresenter()).loadMessageCount();

        // The pattern gives month-day plus the 24-hour hour:minute, with no year or seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // Single-digit fields are zero-padded, so five past nine in the morning formats its time
        // part as 09:05.
        currentTime = sdf.format(new Date());
    }

    /**
     * The lookups are scoped to the given row, because every row reuses the same item ids.
     */
    private void setMenuItem(RelativeLayout relativeLayout, String name, int iconId) {
        ((TextView)relativeLayout.findViewById(R.id.tv_ItemName)).setText(name);
        ((ImageView)relativeLayout.findViewById(R.id.iv_ItemIcon)).setImageResource(iconId);
    }

}
