/*
 * Edits one flow proxy. The flow type, the original handler and the proxy's name and id come from
 * the launching Intent and are shown as item rows through ItemViewHelper. Tapping the proxy row
 * opens the contacts tree, and a RESULT_OK for request 10001 replaces the proxy id and name.
 * Confirm submits the proxy id, the flow type, the remark text and the enable switch state through
 * the presenter. onSaveSuccess then returns RESULT_OK to the caller and closes the screen.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.FlowProxyerSetContract;
import com.bridedor.huibangong.presenter.FlowProxyerSetPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.views.ItemViewHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改代理人
 */

public class FlowProxyerSetActivity extends BaseActivity implements FlowProxyerSetContract.FlowProxyerSetView {

    private LinearLayout flowNameItem;
    private LinearLayout originalHandlerItem;
    private LinearLayout proxyHandlerItem;
    private LinearLayout enableItem;
    private LinearLayout remarkItem;

    /**
     * flowType "0" is shown as 项目出差 and "1" as 管理出差. proxyerId and proxyerName start from the
     * Intent and can be replaced by a picked contact.
     */
    private String flowType;
    private String originalHandler;
    private String proxyerId;
    private String proxyerName;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initVariables() {
        flowType = getIntent().getStringExtra("input_flow_type");
        originalHandler = getIntent().getStringExtra("input_original_handler");
        proxyerName = getIntent().getStringExtra("input_proxyer_name");
        proxyerId = getIntent().getStringExtra("input_proxyer_id");
    }

    /**
     * Umeng page tracking, paired with onPause in pauseMobclickAgent.
     */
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
        return R.layout.activity_flow_proxyer_set;
    }

    /**
     * The flow-name and original-handler rows lose their arrows and get no click, so the user
     * cannot change them. Only the proxy row and the confirm button share the click listener.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        flowNameItem = findViewFromLayout(R.id.ll_FlowName);
        originalHandlerItem = findViewFromLayout(R.id.ll_OriginalHandler);
        proxyHandlerItem = findViewFromLayout(R.id.ll_ProxyHandler);
        enableItem = findViewFromLayout(R.id.ll_Enable);
        remarkItem = findViewFromLayout(R.id.ll_Remark);
        Button btnConfirm = findViewFromLayout(R.id.btn_Confirm);

        ItemViewHelper.setItemName(flowNameItem, "流程");
        ItemViewHelper.setItemName(originalHandlerItem, "原处理人");
        ItemViewHelper.setItemName(proxyHandlerItem, "代理人");
        ItemViewHelper.setItemLabel(enableItem, "启用代理人");
        ItemViewHelper.setItemTitle(remarkItem, "备注");
        ItemViewHelper.setArrowVisible(flowNameItem, false);
        ItemViewHelper.setArrowVisible(originalHandlerItem, false);

        View.OnClickListener listener = createClickListener();
        proxyHandlerItem.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
    }

    private void initTitleBar() {
        LinearLayout titleView = findViewFromLayout(R.id.rl_Title);
        TextView txtTitleName = (TextView) titleView.findViewById(R.id.tv_TitleName);
        txtTitleName.setText("流程代理人");

        ImageView btnLeft = (ImageView) titleView.findViewById(R.id.iv_Left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected FlowProxyerSetContract.FlowProxyerSetPresenter newPresenter() {
        return new FlowProxyerSetPresenter(this);
    }

    /**
     * Row contents are filled from the Intent values here. A flow type other than "0" or "1"
     * leaves the flow row's content unset.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // 初始化数据
        ItemViewHelper.setItemContent(originalHandlerItem, originalHandler);
        ItemViewHelper.setItemContent(proxyHandlerItem, proxyerName);
        switch (flowType) {
            case "0":
                ItemViewHelper.setItemContent(flowNameItem, "项目出差");
                break;
            case "1":
                ItemViewHelper.setItemContent(flowNameItem, "管理出差");
                break;
            default:
                break;
        }
    }

    /**
     * Reports a successful save: the caller gets RESULT_OK and this screen closes.
     */
    @Override
    public void onSaveSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * A contact picked through request 10001 with RESULT_OK replaces both proxyerId and
     * proxyerName, so the next confirm sends the new id. Other codes and cancels keep the current
     * proxy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == RESULT_OK) {
                    proxyerId = data.getStringExtra("output_user_id");
                    proxyerName = data.getStringExtra("output_user_name");
                    ItemViewHelper.setItemContent(proxyHandlerItem, proxyerName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The proxy row opens the contacts tree with true as its flag. Confirm shows the loading
     * dialog and sends the current proxyerId, flowType, the remark row's content and the enable
     * switch state.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ProxyHandler:
                        // 选择代理人
                        ActivityNavigator.startContactsTreeActivity(mContext, true);
                        break;
                    case R.id.btn_Confirm:
                        // 提交数据
                        showLoadingDialog(null);
                        ((FlowProxyerSetContract.FlowProxyerSetPresenter) getPresenter()).setFlowProxy(
                                proxyerId,
                                flowType,
                                ItemViewHelper.getItemContent(remarkItem),
                                ItemViewHelper.isEnableChecked(enableItem));
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
