/*
 * Uses AttachmentAdapter's rows and binding unchanged and only turns its delete callback into
 * OnContentDeleteListener.
 */
package com.bridedor.huibangong.ui.slide;

import android.view.View;

import java.util.List;

/**
 * Lists picked body (正文) files by file name, as AttachmentAdapter lists attachments. The remove
 * icon hands the row's position to the listener, which owns the path list and refreshes the adapter.
 */
public class ContentAdapter extends AttachmentAdapter {

    public interface OnContentDeleteListener {
        void onContentDelete(View view, int position);
    }

    public ContentAdapter(final OnContentDeleteListener listener, List<String> paths) {
        // Passes the view and the position on unchanged to the content listener.
        super(new OnAttachDeleteListener() {
            @Override
            public void onAttachDeleted(View view, int position) {
                listener.onContentDelete(view, position);
            }
        }, paths);
    }
}
