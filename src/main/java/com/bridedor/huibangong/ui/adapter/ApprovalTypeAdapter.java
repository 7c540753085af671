/*
 * Shows each approval type as a row with its name, icon and brief text, plus a check box that
 * marks whether the type is chosen. Toggling the box restyles it as a remove or add button. It
 * then writes the change both into the selectedCodes set shared with the caller and into the
 * approval types kept in UserPreferences. The two private helpers read the stored set, edit it and
 * write it back.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.dictionary.ApprovalTypeCode;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.Set;

public class ApprovalTypeAdapter extends CommonAdapter<ApprovalTypeCode> {
    private UserPreferences preferences;
    private Activity activity;
    private Set<String> selectedCodes;

    public ApprovalTypeAdapter(Activity activity, Set<String> selectedCodes) {
        super(activity, R.layout.item_list_more_function);
        preferences = UserPreferences.getInstance(activity);
        this.activity = activity;
        this.selectedCodes = selectedCodes;
    }

    @Override
    protected void convert(ViewHolder holder, ApprovalTypeCode item, int position, int totalCount) {
        final String functionCode = item.getCode();
        holder.setText(R.id.tv_ItemName, item.getName());
        holder.setImageResource(R.id.iv_ItemIcon, item.getResId());
        holder.setText(R.id.tv_ItemHint, item.getBrief());

        final CheckBox cbAddFunction = holder.getView(R.id.cb_AddFunction);
        // The listener is attached before the state is set below. A recycled check box therefore
        // fires this listener, which holds this row's code, and not the one left from the row it
        // showed before.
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
        // The initial state comes from the set given to the constructor, which each toggle keeps
        // in step with preferences. setChecked calls the listener only when the state actually
        // changes, and that call also writes to preferences.
        cbAddFunction.setChecked(selectedCodes.contains(functionCode));
    }

    /**
     * Drops the code from the stored set and from selectedCodes, then saves. A code that is absent
     * leaves both sets as they were.
     */
    private void removeFunction(String typeCode) {
        Set<String> approvalTypes = preferences.getApprovalTypes();
        approvalTypes.remove(typeCode);
        selectedCodes.remove(typeCode);
        preferences.setApprovalTypes(approvalTypes);
    }

    /**
     * Adds the code to the stored set only when it is absent, adds it to selectedCodes, and saves.
     * Checking a type that is already chosen keeps one copy.
     */
    private void addFunction(String typeCode) {
        Set<String> approvalTypes = preferences.getApprovalTypes();
        if (!approvalTypes.contains(typeCode)) {
            approvalTypes.add(typeCode);
        }
        selectedCodes.add(typeCode);
        preferences.setApprovalTypes(approvalTypes);
    }
}
