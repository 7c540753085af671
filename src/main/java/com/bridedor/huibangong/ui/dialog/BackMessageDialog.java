/*
 * Dialog fragment that shows a list of BackMessageBean.MessageBean items and has no presenter.
 * newInstance stores the list on the new instance. initViews then attaches a BackMessageAdapter to
 * the list view and hands it the stored messages.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.model.bean.BackMessageBean;
import com.bridedor.huibangong.ui.adapter.BackMessageAdapter;

import java.util.List;

public class BackMessageDialog extends BaseDialogFragment {

    /**
     * Set only by newInstance and not kept in the fragment arguments; it is read as-is when the
     * views are built.
     */
    private List<BackMessageBean.MessageBean> messages;

    public static BackMessageDialog newInstance(List<BackMessageBean.MessageBean> messages) {
        BackMessageDialog dialog = new BackMessageDialog();
        dialog.messages = messages;
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_back_message;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ListView contentList = findViewFromView(view, R.id.lv_ContentList);

        final CommonAdapter<BackMessageBean.MessageBean> adapter = new BackMessageAdapter(getActivity());
        contentList.setAdapter(adapter);
        adapter.addDatas(messages);
    }
}
