/*
 * Shows one row per path, with the file's name and a delete icon. The adapter keeps the caller's
 * list itself, so the owner's changes show once it notifies the adapter. The adapter never removes
 * anything. It only reports which row's icon was tapped.
 */
package com.bridedor.huibangong.ui.slide;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedor.huibangong.R;

import java.io.File;
import java.util.List;

/**
 * Lists picked attachments by file name. The remove icon hands the row's position to the listener,
 * which owns the path list and refreshes the adapter.
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachViewHolder> {

    /**
     * Called when a row's delete icon is tapped.
     */
    public interface OnAttachDeleteListener {
        void onAttachDeleted(View view, int position);
    }

    private OnAttachDeleteListener listener;
    /**
     * The caller's list, held by reference. The count and the names are read from it on every
     * bind.
     */
    private List<String> paths;

    public AttachmentAdapter(OnAttachDeleteListener listener, List<String> paths) {
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout serves every entry: tv_ItemName shows the name and iv_ItemIcon is
        // the delete icon.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_common_receiver, parent, false);
        return new AttachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AttachViewHolder holder, int position) {
        // Only the last path segment is shown. For example, "/sdcard/docs/report.pdf" shows
        // "report.pdf".
        holder.nameView.setText(new File(paths.get(position)).getName());
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the icon is tapped, so after removals it reports the
                // row's current index. It can be RecyclerView.NO_POSITION while a layout is
                // pending.
                listener.onAttachDeleted(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class AttachViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView deleteView;

        AttachViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_ItemName);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_ItemIcon);
        }
    }
}
