/*
 * An ImageView with only the two-argument constructor, so it is created from layout inflation.
 */
package com.renvoria.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the picture viewer, inflated from layouts.
 */
public class MatrixImageView extends ImageView {

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
