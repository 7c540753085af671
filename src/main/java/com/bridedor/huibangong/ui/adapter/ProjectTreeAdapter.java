/*
 * Lists the child projects of a tree, one row per project showing its prjname. getView inflates a
 * row only when none is offered for reuse and caches the row's views in a holder kept as the
 * view's tag. After that it only sets the name text.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.ProjectListBean;

import java.util.List;

public class ProjectTreeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProjectListBean.ProjectChildren> projects;
    private int whiteColor, grayColor;
    private final int padding;

    /**
     * The list is kept by reference, so changes the caller makes to it show once the adapter is
     * told to refresh.
     */
    public ProjectTreeAdapter(Context context, List<ProjectListBean.ProjectChildren> projects) {
        padding = ViewUtils.dpToPx(context, 15.0f);
        inflater = LayoutInflater.from(context);
        this.projects = projects;
        whiteColor = context.getResources().getColor(R.color.globalDefaultWhite);
        grayColor = context.getResources().getColor(R.color.bgDefaultLightGray);
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int i) {
        // Gives no item object; rows are bound from projects by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids follow list order rather than the project.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ProjectViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ProjectViewHolder();
            convertView = inflater.inflate(R.layout.item_list_project_select_tree, null);
            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_RootView);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_ItemIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ItemName);
            convertView.setTag(viewHolder);
        } else {
            // A reused view already carries the holder set on it when it was first inflated.
            viewHolder = (ProjectViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(projects.get(position).prjname);
        return convertView;
    }

    private class ProjectViewHolder {
        LinearLayout rootView;
        ImageView iconView;
        TextView nameView;
    }
}
