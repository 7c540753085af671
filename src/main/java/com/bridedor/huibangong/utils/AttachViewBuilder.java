/*
 * Appends one clickable attachment row to a vertical container for each call, with a 1dp gap above
 * it. A click passes the same name and path to ActivityNavigator.openFile, so the file opens from
 * the activity given here.
 */
package com.bridedor.huibangong.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.ui.ActivityNavigator;

public class AttachViewBuilder {
    public static void addAttachItem(final String name, final String path, LinearLayout target, final Activity activity) {
        // The spacer is added before each attachment, so every row, the first one included, has a
        // 1dp gap above it.
        target.addView(createSpace(1, activity));
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null parent drops the root layout params from the XML, and the
        // container then applies its own defaults.
        View attach = inflater.inflate(R.layout.item_attach2, null);
        TextView tvName = (TextView)attach.findViewById(R.id.tv_ItemName);
        tvName.setText(name);
        target.addView(attach);
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openFile(activity, name, path);
            }
        });
    }

    /**
     * A new Space has no layout params yet, so the null case is the usual path; the height is in
     * dp, so 1 becomes one dp in pixels.
     */
    private static Space createSpace(int objectHeight, Context context) {
        Space space = new Space(context);
        ViewGroup.LayoutParams params = space.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = ViewUtils.dpToPx(context, objectHeight);
        space.setLayoutParams(params);
        return space;
    }
}
