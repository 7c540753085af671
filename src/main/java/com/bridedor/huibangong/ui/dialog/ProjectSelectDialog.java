/*
 * A dialog that loads the project tree for one project id and shows it as collapsible sections
 * grouped by year. When the dialog first loads data, lazyLoad shows the loading indicator and asks
 * the presenter for the tree. The presenter answers through showProjectNodes, which builds one
 * section per node, each with its own list of child projects, and then hides the indicator.
 * Tapping a child hands it to the optional listener and closes the dialog.
 */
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
import com.bridedor.huibangong.contract.ProjectTreeContract;
import com.bridedor.huibangong.model.bean.ProjectListBean;
import com.bridedor.huibangong.presenter.ProjectTreePresenter;
import com.bridedor.huibangong.ui.adapter.ProjectTreeAdapter;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.List;

/**
 * 工程选择弹框
 */
public class ProjectSelectDialog extends BaseDialogFragment implements ProjectTreeContract.ProjectTreeView {
    private ProjectSelectListener listener;
    /**
     * This value is passed unchanged to loadProjectTree in lazyLoad.
     */
    private int projectId;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    public static ProjectSelectDialog newInstance(int id, ProjectSelectListener listener) {
        ProjectSelectDialog dialog = new ProjectSelectDialog();
        dialog.listener = listener;
        dialog.projectId = id;
        return dialog;
    }

    /**
     * The override has no body and does not call super, so the base class's initData does not run
     * for this dialog.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_select;
    }

    protected ProjectTreeContract.ProjectTreeActions newPresenter() {
        return new ProjectTreePresenter(this);
    }

    private LinearLayout nodesTree; //显示动态tree view

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The left image is the only close control in this layout.
        ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_Left);
        nodesTree = (LinearLayout) view.findViewById(R.id.ll_NodesTree);
        ivLeft.setOnClickListener(createCloseListener());
    }

    @Override
    public void showProjectNodes(final ProjectListBean projects) {
        // Each node becomes one inflated section that holds a year title, an arrow icon and a list
        // of that node's children.
        for (int i = 0; i < projects.nodes.size(); i++) {
            View itemTree = LayoutInflater.from(getContext()).inflate(R.layout.item_project_list, null);
            final RelativeLayout title = (RelativeLayout) itemTree.findViewById(R.id.rl_title);
            TextView tvYear = (TextView) itemTree.findViewById(R.id.tv_time);
            tvYear.setText(projects.nodes.get(i).year);
            final ListView treeList = (ListView) itemTree.findViewById(R.id.lv_NodesTreeList);
            final ImageView ivRight = (ImageView) itemTree.findViewById(R.id.iv_right);
            // These locals are final and are recreated on each pass, so every section's click
            // listeners act only on that section's own list, arrow and children.
            final List<ProjectListBean.ProjectChildren> children = projects.nodes.get(i).children;
            treeList.setAdapter(new ProjectTreeAdapter(mActivity, children));
            // Every section starts collapsed; the title click is the only thing that expands it.
            treeList.setVisibility(View.GONE);
            treeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same children list the adapter was built from.
                    onProjectSelected(children.get(position));
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only VISIBLE and GONE are ever set on treeList, so each title tap alternates
                    // between expanded (ic_right_down) and collapsed (ic_right).
                    if (treeList.getVisibility() == View.VISIBLE) {
                        treeList.setVisibility(View.GONE);
                        ivRight.setImageResource(R.drawable.ic_right);
                    } else if (treeList.getVisibility() == View.GONE) {
                        treeList.setVisibility(View.VISIBLE);
                        ivRight.setImageResource(R.drawable.ic_right_down);
                    }
                }
            });
            // Sections are appended after any views already in nodesTree, which this method never
            // clears.
            nodesTree.addView(itemTree);
        }
        // Closes the indicator that lazyLoad opened before the request.
        hideLoadingDialog();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The indicator stays up until showProjectNodes runs.
        showLoadingDialog(null);
        ((ProjectTreeContract.ProjectTreeActions) getPresenter()).loadProjectTree(projectId);
    }

    @Override
    public synchronized boolean hideLoadingDialog() {
        return super.hideLoadingDialog();
    }


    private View.OnClickListener createCloseListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only iv_Left is handled; it logs and then closes the dialog.
                switch (v.getId()) {
                    case R.id.iv_Left:
                        LogUtils.logInfo("iv_Left");
                        dismiss();
                        break;
                }
            }
        };
    }

    private void onProjectSelected(ProjectListBean.ProjectChildren project) {
        // The listener is optional, but the dialog closes after a selection either way.
        if (listener != null) {
            listener.onProjectSelected(project);
        }
        dismiss();
    }

    public interface ProjectSelectListener {
        void onProjectSelected(ProjectListBean.ProjectChildren project);
    }

}
