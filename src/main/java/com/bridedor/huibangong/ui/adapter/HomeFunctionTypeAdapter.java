/*
 * Binds each home-screen function type to a row with its name, icon, brief text and an add or
 * remove check box. The box starts checked when the code is in the selectedCodes set given to the
 * constructor. Each toggle restyles the box and edits the home function types stored in
 * UserPreferences through the two private helpers, which read the stored set, change it and write
 * it back. Those helpers touch only preferences, so this class never changes selectedCodes.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.dictionary.HomeFunctionTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.Set;

public class HomeFunctionTypeAdapter extends CommonAdapter<HomeFunctionTypeCode> {
    private UserPreferences preferences;
    private Activity activity;
    private Set<String> selectedCodes;

    public HomeFunctionTypeAdapter(Activity activity, Set<String> selectedCodes) {
        super(activity, R.layout.item_list_more_function);
        preferences = UserPreferences.getInstance(activity);
        this.activity = activity;
        this.selectedCodes = selectedCodes;
    }

    @Override
    protected void convert(ViewHolder holder, HomeFunctionTypeCode item, int position, int totalCount) {
        final String functionCode = item.getCode();
        holder.setText(R.id.tv_ItemName, item.getName());
        holder.setImageResource(R.id.iv_ItemIcon, item.getResId());
        holder.setText(R.id.tv_ItemHint, item.getBrief());

        final CheckBox cbAddFunction = holder.getView(R.id.cb_AddFunction);
        // Set before setChecked below so that, on a recycled view, a state change runs this row's
        // listener with this row's code. When the state does change, setChecked also stores it
        // through this listener.
        cbAddFunction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
                if (isSelected) {
                    cbAddFunction.setText("移除");
                    cbAddFunction.setTextColor(activity.getResources().getColor(R.color.red_light));
                    cbAddFunction.setBackgroundResource(R.drawable.bg_home_function_remove_btn);
                    addFunction(functionCode);
                } else {
                    cbAddFunction.setText("添加");
                    cbAddFunction.setTextColor(activity.getResources().getColor(R.color.textLightBlue));
                    cbAddFunction.setBackgroundResource(R.drawable.bg_home_function_add_btn);
                    removeFunction(functionCode);
                }
            }
        });
        cbAddFunction.setChecked(selectedCodes.contains(functionCode));
    }

    /**
     * Removing a code that is not stored still writes the unchanged set back.
     */
    private void removeFunction(String typeCode) {
        Set<String> functionTypes = preferences.getHomeFunctionTypes();
        functionTypes.remove(typeCode);
        preferences.setHomeFunctionTypes(functionTypes);
    }

    /**
     * Checking a code that is already stored keeps one copy and saves again.
     */
    private void addFunction(String typeCode) {
        Set<String> functionTypes = preferences.getHomeFunctionTypes();
        if (!functionTypes.contains(typeCode)) {
            functionTypes.add(typeCode);
        }
        preferences.setHomeFunctionTypes(functionTypes);
    }
}
