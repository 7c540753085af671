/*
 * Lists the child nodes of a tree in a BaseAdapter, one inflated row per node showing its
 * nodeValue text. Rows are reused through a holder kept in the view's tag. Each view therefore
 * looks up its child views once, and later binds only set the text.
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
import com.bridedor.huibangong.model.bean.NodesBean;

import java.util.List;

public class NodeTreeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NodesBean.ChildrenBean> nodes;
    private int whiteColor, grayColor;
    private final int padding;

    public NodeTreeAdapter(Context context, List<NodesBean.ChildrenBean> nodes) {
        padding = ViewUtils.dpToPx(context, 15.0f);
        inflater = LayoutInflater.from(context);
        this.nodes = nodes;
        whiteColor = context.getResources().getColor(R.color.globalDefaultWhite);
        grayColor = context.getResources().getColor(R.color.bgDefaultLightGray);
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is returned; rows are bound from nodes by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to a node only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        NodeViewHolder viewHolder = null;
        // A new view is inflated only when there is none to reuse. Its holder is stored as the tag
        // so that a reused view skips the findViewById calls.
        if (convertView == null) {
            viewHolder = new NodeViewHolder();
            convertView = inflater.inflate(R.layout.item_list_nodes_select_tree, null);
            viewHolder.rootView = (LinearLayout) convertView.findViewById(R.id.ll_RootView);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_ItemIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_ItemName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NodeViewHolder) convertView.getTag();
        }

        // Only the name is rebound here; the icon and root view in the holder keep whatever the
        // layout or an earlier bind set.
        viewHolder.nameView.setText(nodes.get(position).nodeValue);
        return convertView;
    }

    private class NodeViewHolder {
        LinearLayout rootView;
        ImageView iconView;
        TextView nameView;
    }
}
