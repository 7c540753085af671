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
import com.bridedor.huibangong.model.dictionary.HomeFunctionTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.adapter.HomeFunctionTypeAdapter;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists every home function type with a non-empty brief. Tapping a row opens that function's
 * screen.
 */
public class MoreFunctionActivity extends BaseActivity {

    private Set<String> selectedFunctionCodes;
    private List<HomeFunctionTypeCode> functionTypes;

    private ListView functionListView;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    @Override
    protected Object createPresenter() {
        return providePresenter();
    }

    /**
     * No presenter is created for this screen, so getPresenter() yields nothing usable.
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
        UserPreferences preferences = UserPreferences.getInstance(mContext);
        // The selected function codes are passed to the adapter, which receives them alongside the
        // full list.
        selectedFunctionCodes = preferences.getSelectedFunctionCodes();
        functionTypes = new ArrayList<>();
        // Enum order is kept. Values with a null or empty brief are skipped.
        for (HomeFunctionTypeCode typeCode : HomeFunctionTypeCode.values()) {
            if (!TextUtils.isEmpty(typeCode.getBrief())) {
                functionTypes.add(typeCode);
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
        tv_TitleName.setText("更多");
        ImageView iv_Left = (ImageView) rl_Title.findViewById(R.id.iv_Left);
        iv_Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupList() {
        functionListView = (ListView) findViewFromLayout(R.id.lv_ContentList);
        // setDividerHeight(1) is a raw pixel value.
        functionListView.setDivider(new ColorDrawable(mRes.getColor(R.color.divGlobalDividerColor)));
        functionListView.setDividerHeight(1);
        // Rows are added before the adapter is set, so nothing is loaded later.
        CommonAdapter<HomeFunctionTypeCode> adapter = new HomeFunctionTypeAdapter(mContext, selectedFunctionCodes);
        adapter.addDatas(functionTypes);
        functionListView.setAdapter(adapter);
        functionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to cast because functionTypes holds only HomeFunctionTypeCode values.
                HomeFunctionTypeCode typeCode = (HomeFunctionTypeCode) parent.getItemAtPosition(position);
                // The second argument is passed as null from this list.
                typeCode.gotoFunctionActivity(mContext, null);
            }
        });
    }

    private void setupRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewFromLayout(R.id.fl_PullToRefresh);
        // Refresh is never allowed here, since checkCanDoRefresh returns false and the list is
        // static.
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
     * Looked up without a load-more handler, so no further pages are requested.
     */
    private void setupLoadMore() {
        loadMoreContainer = (LoadMoreListViewContainer) findViewFromLayout(R.id.view_LoadMoreContainer);
    }

}
