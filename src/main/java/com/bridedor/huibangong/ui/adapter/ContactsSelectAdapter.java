/*
 * Binds a contact search list in which each row shows a name and a checkbox that mirrors
 * membership in a caller-supplied set. Toggling a box adds or removes that ContactsBean in the
 * same set, so the caller reads the selection directly.
 */
package com.bridedor.huibangong.ui.adapter;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.androidlib.adapter.ViewHolder;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.ContactsBean;

import java.util.HashSet;

public class ContactsSelectAdapter extends CommonAdapter<ContactsBean> {
    private Activity activity;
    private HashSet<ContactsBean> selected;

    public ContactsSelectAdapter(Activity activity, HashSet<ContactsBean> selected) {
        super(activity, R.layout.item_list_contacts_select_search);
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    protected void convert(ViewHolder holder, ContactsBean item, int position, int totalCount) {
        holder.setText(R.id.tv_ItemName, item.user_name);
        CheckBox checkBox = holder.getView(R.id.cb_ItemSelected);
        // Detaching first keeps setChecked on a recycled row from firing the listener built for
        // the row's previous item and editing the set.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selected.contains(item));
        checkBox.setOnCheckedChangeListener(createCheckListener(item));
    }

    private CompoundButton.OnCheckedChangeListener createCheckListener(final ContactsBean item) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HashSet add and remove ignore duplicates and absent items, so a repeated event
                // leaves the set unchanged.
                if (isChecked)
                    selected.add(item);
                else
                    selected.remove(item);
            }
        };
    }
}
