/*
 * Shows the address book tab: a title bar with its back icon hidden, plus two entry points. One
 * opens the contact search dialog and the other starts the contact tree screen. initViews wires
 * both views to a single click listener that dispatches on view id. The analytics session start
 * and end are reported from initVariables and onPaused rather than from onResume and onPause.
 */
package com.bridedor.huibangong.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseFragment;
import com.bridedor.huibangong.contract.AddressContract;
import com.bridedor.huibangong.presenter.PreferencePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.ContactSearchDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 通讯录
 */
public class AddressBookFragment extends BaseFragment implements AddressContract.AddressContractView {

    @Override
    protected AddressContract.AddressContractPresenter createPresenter() {
        return new PreferencePresenter(this);
    }

    @Override
    protected void initVariables() {
        // Starts the Umeng page session; it is paired with MobclickAgent.onPause in onPaused.
        MobclickAgent.onResume(getContext());
    }

    @Override
    protected void onPaused() {
        MobclickAgent.onPause(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

        setupTitleBar(view);

        TextView contactTree = findViewFromView(view, R.id.tv_ContactTree);
        LinearLayout searchBtn = findViewFromView(view, R.id.ll_SearchContact);

        // One listener serves both views, and the switch in createClickListener tells them apart
        // by id, so a new clickable view must also get a case there.
        View.OnClickListener listener = createClickListener();

        searchBtn.setOnClickListener(listener);
        contactTree.setOnClickListener(listener);


    }

    /**
     * These overrides only call through to the base fragment; analytics is handled in
     * initVariables and onPaused instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupTitleBar(View view) {

        LinearLayout titleBarLayout = findViewFromView(view, R.id.rl_Title);
        TextView titleName = titleBarLayout.findViewById(R.id.tv_TitleName);
        titleName.setText("通讯录");

        //隐藏返回键
        ImageView leftImage = titleBarLayout.findViewById(R.id.iv_Left);
        // INVISIBLE hides the icon but still reserves its space in the title bar, unlike GONE.
        leftImage.setVisibility(View.INVISIBLE);

    }

    private View.OnClickListener createClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any id other than the two cases below falls through with no action.
                switch (view.getId()) {
                    case R.id.ll_SearchContact:

                        //跳转到联系人搜索界面
                        ContactSearchDialog searchDialog = ContactSearchDialog.newInstance(null);
                        // The dialog is built with a null argument and shown on the manager from
                        // getViewFragmentManager, tagged with its class's simple name.
                        searchDialog.show(getViewFragmentManager(), searchDialog.getClass().getSimpleName());

                        break;
                    case R.id.tv_ContactTree:

                        //跳转到联系人树界面
                        ActivityNavigator.startContactsTreeActivity(getActivity(), false);

                        break;
                }

            }
        };
    }
}
