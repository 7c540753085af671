/*
 * Shows the approval home screen: two text entries that open the pending and created approval
 * lists, and a three-column grid of function items. refreshList rebuilds the grid's adapter from
 * the presenter's saved set. This happens once in onFirstVisible and again whenever a result comes
 * back with request code 10001. StringSetPresenter supplies that set through getSavedSet.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ApprovalContract;
import com.bridedor.huibangong.presenter.StringSetPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.adapter.HomeFunctionAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 审批主界面
 */

public class ApprovalActivity extends BaseActivity
        implements ApprovalContract.StringSetView {

    /**
     * Held as a field because refreshList replaces its adapter after initViews has run.
     */
    private RecyclerView approvalList;

    @Override
    protected Object createPresenter() {
        // Built through buildPresenter so a subclass can return another
        // ApprovalContract.Presenter.
        return buildPresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_approval;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();

        TextView undoApprovalText = (TextView) findViewFromLayout(R.id.tv_ApprovalUndo);
        TextView createdApprovalText = (TextView) findViewFromLayout(R.id.tv_ApprovalCreated);
        approvalList = (RecyclerView) findViewFromLayout(R.id.rv_ApprovalList);

        // One listener serves both entries and picks the target screen by view id.
        View.OnClickListener listener = createClickListener();
        undoApprovalText.setOnClickListener(listener);
        createdApprovalText.setOnClickListener(listener);

        // A span count of 3 lays the items out in rows of three; for example, seven items fill
        // three rows of 3, 3 and 1.
        approvalList.setLayoutManager(new GridLayoutManager(mContext, 3));
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    private void setupTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleText = (TextView) titleBar.findViewById(R.id.tv_TitleName);

        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.iv_Left);
        titleText.setText("审批");

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The cast in refreshList relies on this return type being an ApprovalContract.Presenter.
     */
    protected ApprovalContract.Presenter buildPresenter() {
        return new StringSetPresenter(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        refreshList();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_ApprovalUndo:
                        // Both lists are started through ActivityNavigator with this screen's
                        // context.
                        ActivityNavigator.startAllApprovalListActivity(mContext);
                        break;

                    case R.id.tv_ApprovalCreated:
                        ActivityNavigator.startCreatedApprovalListActivity(mContext);
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 10001 are ignored. resultCode is not checked, so any return
        // with that code triggers a refresh.
        switch (requestCode) {
            case 10001:
                refreshList();
                break;
        }
    }

    private void refreshList() {
        // A new HomeFunctionAdapter is built on each call rather than updating the old one, so the
        // grid shows the set as read at this moment.
        approvalList.setAdapter(new HomeFunctionAdapter(mContext,
                ((ApprovalContract.Presenter) getPresenter()).getSavedSet()));
    }
}
