/*
 * Lists the home screen's function entries in a RecyclerView. The constructor keeps each
 * ApprovalTypeCode whose code is in the given permission set, in enum declaration order, and each
 * row shows that entry's name and icon. Tapping a row calls the entry's gotoApprovalActivity with
 * the hosting activity. onCreateViewHolder and onBindViewHolder just delegate to the typed
 * helpers.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.dictionary.ApprovalTypeCode;

import java.util.ArrayList;
import java.util.Set;

public class HomeFunctionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    class HomeFunctionViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        LinearLayout rootView;

        public HomeFunctionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_ItemName);
            icon = (ImageView) itemView.findViewById(R.id.iv_ItemIcon);
            rootView = (LinearLayout) itemView.findViewById(R.id.ll_RootView);
        }
    }

    private LayoutInflater inflater;
    private ArrayList<ApprovalTypeCode> items;
    private Activity activity;

    public HomeFunctionAdapter(Activity activity, Set<String> permissions) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        items = new ArrayList<>();
        // Filtering happens once here, so a change in permissions needs a new adapter. An empty
        // set yields no rows.
        for (ApprovalTypeCode code : ApprovalTypeCode.values()) {
            if (permissions.contains(code.getCode())) {
                items.add(code);
            }
        }
    }


    public HomeFunctionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_function_list, null);
        return new HomeFunctionViewHolder(view);
    }

    public void bindHolder(HomeFunctionViewHolder holder, int position) {
        ApprovalTypeCode item = items.get(position);
        holder.title.setText(item.getName());
        holder.icon.setImageResource(item.getResId());
        // The entry is stored on the row view as a tag and read back by the click handler, so a
        // tap opens the entry last bound to that view.
        holder.rootView.setTag(item);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalTypeCode code = (ApprovalTypeCode) v.getTag();
                code.gotoApprovalActivity(activity);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds every holder as a HomeFunctionViewHolder.
        bindHolder((HomeFunctionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
