/*
 * Stateless helpers that read the context's display metrics for pixel conversion and screen
 * height, and build a styled SpannableString. getColoredText uses dpToPx for its size span.
 */
package com.bridedor.androidlib.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class ViewUtils {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds the value: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The text with the given colour on [start, end). A textSizeDp of 0 keeps the text size of
     * the view it is shown in.
     */
    public static SpannableString getColoredText(Context context, String text, int color, int textSizeDp, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSizeDp > 0) {
            // AbsoluteSizeSpan(int) takes pixels, so the dp size is converted first: 16 at density
            // 2 becomes 32 px.
            spannable.setSpan(new AbsoluteSizeSpan(dpToPx(context, textSizeDp)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
