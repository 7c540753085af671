/*
 * A centred vertical layout with two text rows. load asks the listener for the file, and the
 * listener passes it to show. release drops the listener and clears both rows.
 */
package com.bridedor.huibangong.ui.views;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Shows a downloaded office document. The document is not rendered: the view shows the file's
 * name and size plainly (the title bar's open button hands the file to another app).
 */
public class SuperFileView extends LinearLayout {

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView superFileView);
    }

    /**
     * Cleared by release, after which load does nothing until a new listener is set.
     */
    private OnGetFilePathListener onGetFilePathListener;
    private TextView nameText;
    private TextView sizeText;

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Both rows are built in code, with no layout file: the name above the size.
        nameText = new TextView(context);
        sizeText = new TextView(context);
        addView(nameText);
        addView(sizeText);
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        onGetFilePathListener = listener;
    }

    /**
     * Asks the listener for the file, which it passes to show.
     */
    public void load() {
        if (onGetFilePathListener != null) {
            // The view passes itself so the listener can call show on it once the file is ready.
            onGetFilePathListener.onGetFilePath(this);
        }
    }

    public void show(File file) {
        nameText.setText(file.getName());
        // The name is shown even when the file is missing. Only the size row falls back to the
        // fixed text.
        sizeText.setText(file.exists() ? Formatter.formatFileSize(getContext(), file.length()) : "文件不存在");
    }

    public void release() {
        onGetFilePathListener = null;
        nameText.setText("");
        sizeText.setText("");
    }
}
