package com.bridedor.huibangong.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.model.dictionary.ApprovalTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.adapter.ApprovalTypeAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists every approval type that has a non-empty brief. Tapping a row opens that type's approval
 * screen.
 */
public class MoreApprovalActivity extends BaseActivity {

    private Set<String> selectedTypeCodes;
    private List<ApprovalTypeCode> approvalTypes;

    private ListView approvalListView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    @Override
    protected Object createPresenter() {
        return providePresenter();
    }

    /**
     * This screen has no presenter, so getPresenter() must not be relied on here.
     */
    protected BasePresenter providePresenter() {
        return null;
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
        // The codes the user has selected are handed to the adapter in setupList.
        UserPreferences preferences = UserPreferences.getInstance(mContext);
        selectedTypeCodes = preferences.getSelectedApprovalCodes();
        approvalTypes = new ArrayList<>();
        // Entries keep enum declaration order. Types whose brief is null or empty are left out
        // of the list.
        for (ApprovalTypeCode typeCode : ApprovalTypeCode.values()) {
            if (!TextUtils.isEmpty(typeCode.getBrief())) {
                approvalTypes.add(typeCode);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_common_title_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupTitleBar();
        setupList();
        setupRefresh();
        setupLoadMore();
    }

    private void setupTitleBar() {
        LinearLayout rl_Title = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView tv_TitleName = (TextView) rl_Title.findViewById(R.id.tv_TitleName);
        tv_TitleName.setText("审批管理");
        ImageView iv_Left = (ImageView) rl_Title.findViewById(R.id.iv_Left);
        iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupList() {
        approvalListView = (ListView) findViewFromLayout(R.id.lv_ContentList);
        // The divider height of 1 is in pixels, not dp.
        approvalListView.setDivider(new ColorDrawable(mRes.getColor(R.color.divGlobalDividerColor)));
        approvalListView.setDividerHeight(1);
        // Data is added before setAdapter, so the list is filled on its first layout.
        CommonAdapter<ApprovalTypeCode> adapter = new ApprovalTypeAdapter(mContext, selectedTypeCodes);
        adapter.addDatas(approvalTypes);
        approvalListView.setAdapter(adapter);
        approvalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because only ApprovalTypeCode values are added to the adapter.
                ApprovalTypeCode typeCode = (ApprovalTypeCode) parent.getItemAtPosition(position);
                typeCode.gotoApprovalActivity(mContext);
            }
        });
    }

    private void setupRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewFromLayout(R.id.fl_PullToRefresh);
        // checkCanDoRefresh always returns false, so a pull never starts a refresh on this fixed
        // list. That is why onRefreshBegin can stay empty.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {}
        });
    }

    /**
     * The container is only looked up. No load-more handler is attached, so paging never runs.
     */
    private void setupLoadMore() {
        loadMoreContainer = (LoadMoreListViewContainer) findViewFromLayout(R.id.view_LoadMoreContainer);
    }
}
