/*
 * Shows and edits two flow-proxy settings: the project one, sent as type "0", and the management
 * one, sent as type "1". On first visibility the presenter loads both and fills each name and
 * checkbox through the setters. Each set button opens the proxy editor with its type and the
 * presenter's current agent data, and a RESULT_OK for request 10001 reloads the page. Toggling a
 * checkbox submits that type's new state at once through setFlowProxy.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.FlowProxySetContract;
import com.bridedor.huibangong.presenter.FlowProxyPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.umeng.analytics.MobclickAgent;

/**
 * 流程代理人设置
 */

public class FlowProxySetActivity extends BaseActivity implements FlowProxySetContract.FlowProxySetView {

    private TextView projectProxyNameText;
    private CheckBox projectProxyStatusBox;

    private TextView manageProxyNameText;
    private CheckBox manageProxyStatusBox;

    /**
     * Kept as a field so the status setters can detach it while they change a box and attach it
     * again afterwards.
     */
    private CompoundButton.OnCheckedChangeListener statusChangeListener;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_flow_proxy_set;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();

        Button btnSetProjectProxy = findViewFromLayout(R.id.btn_SetProjectProxy);
        projectProxyNameText = findViewFromLayout(R.id.tv_ProjectProxyName);
        projectProxyStatusBox = findViewFromLayout(R.id.cb_ProjectProxyStatus);

        Button btnSetManageProxy = findViewFromLayout(R.id.btn_SetManageProxy);
        manageProxyNameText = findViewFromLayout(R.id.tv_ManageProxyName);
        manageProxyStatusBox = findViewFromLayout(R.id.cb_ManageProxyStatus);

        // One listener serves both set buttons and tells them apart by view id.
        View.OnClickListener proxyClickListener = createProxyClickListener();
        btnSetProjectProxy.setOnClickListener(proxyClickListener);
        btnSetManageProxy.setOnClickListener(proxyClickListener);

        // The same status listener serves both checkboxes and tells them apart by comparing the
        // box object.
        statusChangeListener = createStatusListener();
        projectProxyStatusBox.setOnCheckedChangeListener(statusChangeListener);
        manageProxyStatusBox.setOnCheckedChangeListener(statusChangeListener);
    }

    private void initTitleBar() {
        LinearLayout titleView = findViewFromLayout(R.id.rl_Title);
        TextView txtTitleName = (TextView) titleView.findViewById(R.id.tv_TitleName);
        txtTitleName.setText("设置流程代理人");

        ImageView btnLeft = (ImageView) titleView.findViewById(R.id.iv_Left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected FlowProxySetContract.FlowProxySetPresenter newPresenter() {
        return new FlowProxyPresenter(this);
    }

    /**
     * The loading dialog is shown before loadFlowProxy is called, just as it is when an edit
     * returns RESULT_OK.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // 加载数据
        showLoadingDialog(null);
        ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).loadFlowProxy();
    }

    @Override
    public void setProjectProxyName(String projectProxyName) {
        projectProxyNameText.setText(projectProxyName);
    }

    /**
     * The listener is detached while the box changes, so a setChecked from loaded data does not
     * reach onCheckedChanged and send the same state back through setFlowProxy. A checked box is
     * labelled 停用 and an unchecked one 启用; enabled decides whether the user can toggle it.
     */
    @Override
    public void setProjectProxyStatus(boolean checked, boolean enabled) {
        projectProxyStatusBox.setOnCheckedChangeListener(null);
        projectProxyStatusBox.setChecked(checked);
        projectProxyStatusBox.setText(checked ? "停用" : "启用");
        projectProxyStatusBox.setEnabled(enabled);
        projectProxyStatusBox.setOnCheckedChangeListener(statusChangeListener);
    }

    @Override
    public void setManageProxyName(String manageProxyName) {
        manageProxyNameText.setText(manageProxyName);
    }

    /**
     * Same steps as setProjectProxyStatus, applied to the management box.
     */
    @Override
    public void setManageProxyStatus(boolean checked, boolean enabled) {
        manageProxyStatusBox.setOnCheckedChangeListener(null);
        manageProxyStatusBox.setChecked(checked);
        manageProxyStatusBox.setText(checked ? "停用" : "启用");
        manageProxyStatusBox.setEnabled(enabled);
        manageProxyStatusBox.setOnCheckedChangeListener(statusChangeListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10001 with RESULT_OK reloads the page, with the loading dialog shown again.
        // A cancelled edit leaves the page as it was.
        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK) {
                    // 刷新页面
                    showLoadingDialog(null);
                    ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).loadFlowProxy();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the type code and the presenter's current agent name, agent and agent user id for
     * that type, so the editor starts from what was loaded. The project button sends "0" and the
     * management button sends "1".
     */
    private View.OnClickListener createProxyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_SetProjectProxy:
                        // 设置项目出差代理人
                        ActivityNavigator.startFlowProxyerSetActivity(
                                mContext,
                                "0",
                                ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).getProjectAgentName(),
                                ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).getProjectAgent(),
                                ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).getProjectAgentUserId());
                        break;
                    case R.id.btn_SetManageProxy:
                        // 设置管理出差代理人
                        ActivityNavigator.startFlowProxyerSetActivity(
                                mContext,
                                "1",
                                ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).getManageAgentName(),
                                ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).getManageAgent(),
                                ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).getManageAgentUserId());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Fires only for user toggles, because the setters detach it before they change a box. It
     * relabels the box first, then shows the loading dialog and submits the box's type with the
     * new state. For example, checking the management box labels it 停用 and calls setFlowProxy("1",
     * true).
     */
    private CompoundButton.OnCheckedChangeListener createStatusListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setText(isChecked ? "停用" : "启用");

                if (buttonView == projectProxyStatusBox) {
                    // 提交项目流程代理状态
                    showLoadingDialog(null);
                    ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).setFlowProxy("0", isChecked);
                } else if (buttonView == manageProxyStatusBox) {
                    // 提交管理流程代理状态
                    showLoadingDialog(null);
                    ((FlowProxySetContract.FlowProxySetPresenter) getPresenter()).setFlowProxy("1", isChecked);
                }
            }
        };
    }
}
