/*
 * Feeds a RecyclerView with the home screen's function entries. The constructor keeps each
 * HomeFunctionTypeCode whose code is in the enabled set, in enum declaration order. Each bound row
 * shows that function's name and icon. A tap reads the function back from the row's tag and asks
 * it to open its screen, passing the activity and fragment held here.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.dictionary.HomeFunctionTypeCode;

import java.util.ArrayList;
import java.util.Set;

public class HomeFunctionAdapter2 extends RecyclerView.Adapter<HomeFunctionAdapter2.HomeFunctionViewHolder> {

    private Fragment fragment;
    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<HomeFunctionTypeCode> functions;

    /**
     * Order follows HomeFunctionTypeCode.values(), not the set. Codes in the set that match no
     * constant are ignored, and a null set throws NullPointerException.
     */
    public HomeFunctionAdapter2(Activity activity, Fragment fragment, Set<String> enabledFunctions) {
        this.activity = activity;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
        this.functions = new ArrayList<>();
        for (HomeFunctionTypeCode ftc : HomeFunctionTypeCode.values()) {
            if (enabledFunctions.contains(ftc.getCode())) {
                functions.add(ftc);
            }
        }
    }

    @Override
    public HomeFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HomeFunctionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_home_function_list, null);
        return new HomeFunctionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeFunctionViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(HomeFunctionViewHolder holder, int itemPosition) {
        HomeFunctionTypeCode ftc = functions.get(itemPosition);
        holder.nameView.setText(ftc.getName());
        holder.iconView.setImageResource(ftc.getResId());
        // Storing the enum on the root view lets the listener read whichever function the row is
        // bound to at click time, rather than capture a position.
        holder.rootView.setTag(ftc);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFunctionTypeCode ftc = (HomeFunctionTypeCode) v.getTag();
                // Both references are passed on, so the function can open its screen from either
                // the activity or the fragment.
                ftc.gotoFunctionActivity(activity, fragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    /**
     * Looks up the name, icon and root views once per holder, so binding only sets their values.
     */
    class HomeFunctionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        ImageView iconView;
        TextView nameView;

        public HomeFunctionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_ItemName);
            iconView = (ImageView) itemView.findViewById(R.id.iv_ItemIcon);
            rootView = (LinearLayout) itemView.findViewById(R.id.ll_RootView);
        }
    }
}
