package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.contract.NodesContract;
import com.bridedor.huibangong.model.bean.NodesBean;
import com.bridedor.huibangong.presenter.TreePresenter;
import com.bridedor.huibangong.ui.adapter.NodeTreeAdapter;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.List;

/**
 * Shows nodes grouped by province after the presenter loads them. Each group expands to list its
 * children, and picking a child reports it and closes the dialog.
 */
public class NodesSelectDialog extends BaseDialogFragment implements NodesContract.TreeView {

    private OnNodeSelectedListener callback;
    private LinearLayout llNodesTree;
    private int nodeId;

    @Override
    protected Object createPresenter() {
        return createTreePresenter();
    }

    public static NodesSelectDialog newInstance(int nodeId, OnNodeSelectedListener callback) {
        NodesSelectDialog dialog = new NodesSelectDialog();
        dialog.callback = callback;
        dialog.nodeId = nodeId;
        return dialog;
    }

    /**
     * createPresenter delegates here, so a subclass can supply a different presenter by overriding
     * this.
     */
    protected NodesContract.Presenter createTreePresenter() {
        return new TreePresenter(this);
    }

    /**
     * Overrides without calling super, so the base class's initData work is skipped for this
     * dialog.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nodes_select;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        ImageView ivLeft = rootView.findViewById(R.id.iv_Left);
        this.llNodesTree = rootView.findViewById(R.id.ll_NodesTree);
        ivLeft.setOnClickListener(createBackListener());
    }

    @Override
    public void showNodes(NodesBean nodesBean) {
        // Appends one inflated group per node and never clears the container, so a second call
        // adds the groups again.
        for (int i = 0; i < nodesBean.nodes.size(); i++) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_nodes_list, null);//用我们自己设计的布局文件
            RelativeLayout rlTitle = itemView.findViewById(R.id.rl_title);
            TextView tvProvince = itemView.findViewById(R.id.tv_province);
            tvProvince.setText(nodesBean.nodes.get(i).province);
            ImageView ivRight = itemView.findViewById(R.id.iv_right);
            ListView lvNodesTreeList = itemView.findViewById(R.id.lv_NodesTreeList);
            // The click listener captures this group's children, and the clicked position indexes
            // it directly.
            final List<NodesBean.ChildrenBean> children = nodesBean.nodes.get(i).children;
            NodeTreeAdapter nodesAdapter = new NodeTreeAdapter(mActivity, children);
            lvNodesTreeList.setAdapter(nodesAdapter);
            // Groups start collapsed until their title is tapped.
            lvNodesTreeList.setVisibility(View.GONE);
            lvNodesTreeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onNodeSelected(children.get(position));
                }
            });
            rlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between GONE and VISIBLE and swaps the arrow icon to match.
                    if (lvNodesTreeList.getVisibility() == View.VISIBLE) {
                        lvNodesTreeList.setVisibility(View.GONE);
                        ivRight.setImageResource(R.drawable.ic_right);
                    } else if (lvNodesTreeList.getVisibility() == View.GONE) {
                        lvNodesTreeList.setVisibility(View.VISIBLE);
                        ivRight.setImageResource(R.drawable.ic_right_down);
                    }
                }
            });
            llNodesTree.addView(itemView);
        }
        hideLoadingDialog();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The loading indicator is shown before the request starts and is hidden by showNodes.
        showLoadingDialog2(null);
        ((NodesContract.Presenter) getPresenter()).loadTree(nodeId);
    }

    /**
     * Synchronized so that hide calls on this dialog run one at a time.
     */
    @Override
    public synchronized boolean hideLoadingDialog() {
        return super.hideLoadingDialog();
    }

    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Left:
                        LogUtils.logInfo("iv_Left");
                        dismiss();
                        break;
                }
            }
        };
    }

    private void onNodeSelected(NodesBean.ChildrenBean node) {
        if (callback != null) {
            callback.onNodeSelected(node);
        }
        // Closes the dialog even when no callback is set.
        dismiss();
    }

    public interface OnNodeSelectedListener {
        void onNodeSelected(NodesBean.ChildrenBean node);
    }
}
