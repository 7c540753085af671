/*
 * Lets the user pick an approval step to recycle from a list and confirm the choice. The step and
 * flow ids come from intent extras. onFirstVisible shows a loading dialog and asks the presenter
 * for the list. The presenter fills the list through getContentListAdapter and sets the hint text
 * through setupRecycleHint. It calls finishWithSuccess to return RESULT_OK to the caller. The
 * confirm button opens a yes/no dialog before recycling, and cancel just closes the screen.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.RecycleApprovalContract;
import com.bridedor.huibangong.presenter.RecycleApprovalPresenter;
import com.bridedor.huibangong.ui.adapter.RecycleApprovalAdapter;
import com.bridedor.huibangong.ui.dialog.CommonDialog;
import com.umeng.analytics.MobclickAgent;

public class RecycleApprovalActivity extends BaseActivity<RecycleApprovalContract.RecycleApprovalActions> implements RecycleApprovalContract.RecycleApprovalView {

    /**
     * Intent extra keys that callers must use to pass the step and flow ids to this screen.
     */
    public static final String INPUT_STEP_ID = "input_step_id";
    public static final String INPUT_FLOW_ID = "input_flow_id";

    private ListView lvContentList;
    private TextView tvRecycleHint;

    private String mStepId;
    private String mFlowId;


    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    /**
     * The generic BaseActivity type parameter makes getPresenter return these actions directly, so
     * no casts are needed below.
     */
    @Override
    protected RecycleApprovalContract.RecycleApprovalActions createPresenter() {
        return new RecycleApprovalPresenter(this);
    }

    @Override
    protected void initVariables() {
        mStepId = getIntent().getStringExtra(INPUT_STEP_ID);
        mFlowId = getIntent().getStringExtra(INPUT_FLOW_ID);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recycle_approval;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();

        tvRecycleHint = (TextView) findViewFromLayout(R.id.tv_RecycleHint);

        Button btnConfirm = (Button) findViewFromLayout(R.id.btn_Confirm);
        Button btnCancel = (Button) findViewFromLayout(R.id.btn_Cannel);
        lvContentList = (ListView) findViewFromLayout(R.id.lv_ContentList);
        // The adapter is created with only the context; the presenter reaches it afterwards
        // through getContentListAdapter.
        lvContentList.setAdapter(new RecycleApprovalAdapter(mContext));

        View.OnClickListener listener = createClickListener();
        btnConfirm.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The loading dialog is shown before the request is issued; nothing in this class
        // dismisses it.
        showLoadingDialog(null);
        getPresenter().getRecycleApprovalList(mStepId,mFlowId);
    }


    private void initTopTitle() {
        LinearLayout rlTitle = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tvName = (TextView) rlTitle.findViewById(R.id.tv_TitleName);
        tvName.setText("选择回收步骤");
        ImageView ivLeft = (ImageView) rlTitle.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public CommonAdapter getContentListAdapter() {
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // present, so that wrapper is unwrapped to reach the CommonAdapter. Otherwise the adapter
        // is cast directly.
        ListAdapter adapter = lvContentList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (CommonAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else
            return (CommonAdapter) adapter;
    }

    @Override
    public void setupRecycleHint(String hint) {
        tvRecycleHint.setText(hint);
    }

    @Override
    public void finishWithSuccess() {
        // The caller receives RESULT_OK only on this path; leaving via back or cancel keeps the
        // default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons by switching on the view id, and any other id
                // is ignored.
                int id = v.getId();
                switch (id) {
                    case R.id.btn_Confirm:
                        showConfirmDialog();
                        break;
                    case R.id.btn_Cannel:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void showConfirmDialog(){
        // Declared final so the anonymous button listeners can dismiss the same dialog instance.
        final CommonDialog dialog = new CommonDialog();
        dialog.setContent("是否回收此步骤");
        dialog.setLeftText("是");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(null);
                // recycleApprovalList takes no arguments, so it works from state the presenter
                // already holds from the earlier list load.
                getPresenter().recycleApprovalList();
                dialog.dismiss();
            }
        });
        dialog.setRightText("否");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog's simple class name is used as the fragment tag.
        dialog.show(getViewFragmentManager(),dialog.getClass().getSimpleName());
    }


}
