/* Stand-in for the document renderer's reader view (com.artifex.mupdfdemo.MuPDFReaderView): shows
   the adapter's view of the displayed page, with no rendering, zoom or flinging. */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Holds a single child, the adapter's view for the displayed index, built with the old child
 * passed back for reuse; MuPDF's reader view is an AdapterView instead.
 */
public class MuPDFReaderView extends FrameLayout {

    /** Told whenever the displayed page changes. */
    public interface OnMoveListener {
        void setMove();
    }

    private Adapter adapter;
    private int displayedIndex;
    private OnMoveListener moveListener;

    public MuPDFReaderView(Context context) {
        super(context);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        showPage();
    }

    public void setOnNoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public int getDisplayedViewIndex() {
        return displayedIndex;
    }

    public void setDisplayedViewIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        boolean moved = index != displayedIndex;
        displayedIndex = index;
        showPage();
        if (moved && moveListener != null) {
            moveListener.setMove();
        }
    }

    private void showPage() {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (adapter != null && displayedIndex < adapter.getCount()) {
            addView(adapter.getView(displayedIndex, old, this));
        }
    }
}
