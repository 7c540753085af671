/*
 * Shows the chosen receivers as RecyclerView items, followed by one extra item that opens the
 * contact picker. Each receiver item shows the full name, a badge with the name's last two
 * characters on a randomly chosen background, and a delete button that removes the receiver.
 * addReceivers merges new people in without duplicates and refreshes. The list passed in is edited
 * in place, and getReceivers returns that same list.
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
import com.bridedor.huibangong.model.bean.ReceiversBean;
import com.bridedor.huibangong.ui.ActivityNavigator;

import java.util.List;

public class ReceiverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private LayoutInflater inflater;

    private List<ReceiversBean> receivers;

    public ReceiverAdapter(Activity activity, List<ReceiversBean> list) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.receivers = list;
    }

    /**
     * Returns the adapter's own list, so edits by the caller change what is shown.
     */
    public List<ReceiversBean> getReceivers() {
        return receivers;
    }

    /**
     * When no list is held yet, the given list is adopted as it is, without a duplicate check.
     * Otherwise each entry is appended only if no held receiver has the same id and name.
     */
    public void addReceivers(List<ReceiversBean> list) {
        if (receivers == null) {
            receivers = list;
        } else {
            for (ReceiversBean bean : list) {
                if (!containsReceiver(bean)) {
                    receivers.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_list_next_step_contact, null);
        return new ContactViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent, viewType);
    }

    public void bindViewHolder(ContactViewHolder vh, final int position) {
        // Positions below the list size are receivers. The single position equal to the size is
        // the add item counted in getItemCount.
        if (position < receivers.size()) {
            ReceiversBean bean = receivers.get(position);
            String userName = bean.receiver_name;
            String showName = userName;
            // The badge keeps the last two characters: a three-character name shows its second and
            // third, while names of two or fewer characters show whole.
            if (userName.length() > 2) {
                showName = userName.substring(userName.length() - 2);
            }
            vh.nameView.setText(bean.receiver_name);
            vh.userNameView.setText(showName);
            vh.deleteView.setVisibility(View.VISIBLE);
            // A holder bound before as the add slot keeps its click listener unless it is cleared.
            vh.rootView.setOnClickListener(null);
            vh.userNameView.setBackgroundResource(randomBackground());
            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    receivers.remove(position);
                    notifyDataSetChanged();
                }
            });
        } else {
            // The trailing extra item opens the contact picker
            vh.userNameView.setBackgroundResource(R.drawable.ic_next_step_add_contact);
            vh.nameView.setText("");
            vh.userNameView.setText("");
            vh.deleteView.setVisibility(View.INVISIBLE);
            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.startContactsSelectActivity(activity, false, 10001);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ContactViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One more than the receiver count, for the trailing add item, so an empty list still
        // shows that one item.
        return receivers.size() + 1;
    }


    /**
     * Math.random()*5 cast to int gives 0 to 4. Values 2, 3 and 4 pick their own drawables, while
     * 0 and 1 both fall to the default. The first background thus comes up with a chance of 2 in 5
     * and each other one with 1 in 5, redrawn on every bind.
     */
    private int randomBackground() {
        int res = R.drawable.bg_next_step_contact1;
        int random = (int) (Math.random() * 5);
        switch (random) {
            case 2:
                res = R.drawable.bg_next_step_contact2;
                break;
            case 3:
                res = R.drawable.bg_next_step_contact3;
                break;
            case 4:
                res = R.drawable.bg_next_step_contact4;
                break;
            default:
                break;
        }
        return res;
    }

    private boolean containsReceiver(ReceiversBean receiver) {
        boolean isDuplicate = false;
        for (ReceiversBean bean : receivers) {
            // A receiver counts as a duplicate only when both id and name match; the same id with
            // another name is added.
            if (bean.receiver_id.equals(receiver.receiver_id) && bean.receiver_name.equals(receiver.receiver_name)) {
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, userNameView;
        ImageView deleteView;
        LinearLayout rootView;

        public ContactViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_ItemName);
            userNameView = (TextView) itemView.findViewById(R.id.tv_UserName);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_DeleteContact);
            rootView = (LinearLayout) itemView.findViewById(R.id.ll_RootView);
        }
    }
}
