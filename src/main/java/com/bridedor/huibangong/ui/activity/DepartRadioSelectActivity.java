/*
 * A single-choice department picker. A ListView is backed by a DepartmentTreeAdapter that the
 * presenter reaches through getTreeAdapter. On first visibility the presenter loads the tree and
 * supplies the item click listener. When it reports a choice through onContactSelected, the id and
 * name are returned to the caller with RESULT_OK and the screen closes.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.ContactSelectContract;
import com.bridedor.huibangong.presenter.DepartRadioSelectPresenter;
import com.bridedor.huibangong.ui.adapter.DepartmentTreeAdapter;
import com.umeng.analytics.MobclickAgent;

public class DepartRadioSelectActivity extends BaseActivity implements ContactSelectContract.View {
    private ListView listView;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected ContactSelectContract.Presenter newPresenter() {
        return new DepartRadioSelectPresenter(this);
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
        return R.layout.activity_depart_radio_select;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        listView = (ListView) findViewFromLayout(R.id.lv_ContentList);
        // An empty adapter is set here; loadContactTree fills it later through getTreeAdapter.
        listView.setAdapter(new DepartmentTreeAdapter(mContext));
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView titleView = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleView.setText("选择部门");
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_Left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog(null);
        ((ContactSelectContract.Presenter) getPresenter()).loadContactTree();
        // The click listener comes from the presenter and is attached only on first visibility, so
        // taps before then do nothing.
        listView.setOnItemClickListener(((ContactSelectContract.Presenter) getPresenter()).getItemClickListener());
    }

    @Override
    public void onContactSelected(String name, String id) {
        Intent data = new Intent();
        // The caller reads the choice from the output_depart_id and output_depart_name extras.
        data.putExtra("output_depart_id", id);
        data.putExtra("output_depart_name", name);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public DepartmentTreeAdapter getTreeAdapter() {
        // Unwraps a HeaderViewListAdapter, which a ListView uses when it has header or footer
        // views, so the cast reaches the DepartmentTreeAdapter.
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            return (DepartmentTreeAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            return (DepartmentTreeAdapter) adapter;
        }
    }
}
