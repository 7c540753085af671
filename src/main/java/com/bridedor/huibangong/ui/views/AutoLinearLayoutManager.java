/*
 * A LinearLayoutManager with the default vertical orientation that measures itself from its
 * children and never scrolls vertically.
 */
package com.bridedor.huibangong.ui.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout whose height follows its items, so an attachment list inside a scrolling
 * form shows every row instead of scrolling on its own.
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure, a RecyclerView set to wrap_content takes the height of all its
        // laid-out children.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        // The enclosing page scrolls; the list itself is always as tall as its rows.
        return false;
    }
}
