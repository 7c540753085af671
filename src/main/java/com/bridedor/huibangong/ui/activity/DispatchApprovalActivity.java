/*
 * Sends an approval step on to chosen receivers along with an advice text. The step id, flow id
 * and a starting advice text come from the launching Intent. Receivers appear in a four-column
 * grid whose adapter is replaced when a RESULT_OK with a contact set comes back under request
 * 10001. Confirm needs at least one receiver, then passes the step id, flow id, joined receiver
 * ids and edited advice to dispatchApproval. The presenter calls onDispatched, which returns
 * RESULT_OK.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ReceiverListContract;
import com.bridedor.huibangong.presenter.DispatchPresenter;
import com.bridedor.huibangong.ui.adapter.ReceiverAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;

public class DispatchApprovalActivity extends BaseActivity implements ReceiverListContract.View {
    private RecyclerView contactRecyclerView;
    private EditText adviseEdit;
    /**
     * Only used to prefill the advice box; the submitted advice is whatever the box holds when
     * Confirm is tapped.
     */
    private String initialAdvise;
    private String stepId;
    private String flowId;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected ReceiverListContract.Presenter newPresenter() {
        return new DispatchPresenter(this);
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
    protected void initVariables() {
        // getStringExtra returns null for a missing extra, so an absent advice leaves the box
        // empty and absent ids are passed as null.
        initialAdvise = getIntent().getStringExtra("input_dispatch_advise");
        stepId = getIntent().getStringExtra("input_step_id");
        flowId = getIntent().getStringExtra("input_flow_id");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dispatch_approval;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        contactRecyclerView = (RecyclerView) findViewFromLayout(R.id.rv_ContactList);
        adviseEdit = (EditText) findViewFromLayout(R.id.et_DispatchAdvise);
        Button button = (Button) findViewFromLayout(R.id.btn_Confirm);
        // Receivers are laid out four per row.
        contactRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Nested scrolling is turned off for the grid, so it does not take part in a parent's
        // nested scroll.
        contactRecyclerView.setNestedScrollingEnabled(false);
        // The list starts empty, so Confirm warns until a selection comes back.
        contactRecyclerView.setAdapter(new ReceiverAdapter(mContext, new ArrayList<>()));
        adviseEdit.setText(initialAdvise);
        button.setOnClickListener(createConfirmListener());
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }


    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleView = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleView.setText("分发到其他单位");
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_Left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == Activity.RESULT_OK) {
                    // The set under output_selected_contacts is passed as a raw HashSet to the
                    // presenter, which turns it into receiver items.
                    HashSet selectedContacts = (HashSet) data.getSerializableExtra("output_selected_contacts");
                    // A new adapter replaces the old one, so each returned selection replaces the
                    // earlier receivers instead of adding to them.
                    contactRecyclerView.setAdapter(new ReceiverAdapter(mContext, ((ReceiverListContract.Presenter) getPresenter()).toReceivers(selectedContacts)));
                }
                break;
        }
    }

    @Override
    public void onDispatched() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private View.OnClickListener createConfirmListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to the Confirm button, so this single case is the
                // only path that runs.
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        ReceiverAdapter adapter = (ReceiverAdapter) contactRecyclerView.getAdapter();
                        // Reads the receivers from the adapter currently set, which is the latest
                        // selection or the empty starting list.
                        if (adapter.getReceivers().size() == 0) {
                            showWarningDialog("请选择接收人");
                        } else {
                            showLoadingDialog(null);
                            ((ReceiverListContract.Presenter) getPresenter()).dispatchApproval(stepId, flowId, ((ReceiverListContract.Presenter) getPresenter()).joinReceiverIds(adapter.getReceivers()), adviseEdit.getText().toString());
                        }
                        break;
                }
            }
        };
    }
}
