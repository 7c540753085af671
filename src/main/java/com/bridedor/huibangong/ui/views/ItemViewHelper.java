/*
 * Static helpers that fill and read the child views of a form row by fixed ids, so callers can
 * pass any row layout that contains those ids. Each call looks the child up again with
 * findViewById, so nothing is cached between calls. If the row lacks the id, findViewById returns
 * null and the cast call throws a NullPointerException.
 */
package com.bridedor.huibangong.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridedor.huibangong.R;

public class ItemViewHelper {
    public static void setItemName(LinearLayout item, String name) {
        TextView tvItemName = (TextView)item.findViewById(R.id.tv_ItemName);
        tvItemName.setText(name);
    }

    public static void setItemContent(LinearLayout item, String name) {
        TextView tvItemContent = (TextView)item.findViewById(R.id.tv_ItemContent);
        tvItemContent.setText(name);
    }

    public static void setArrowVisible(LinearLayout item, boolean visible) {
        ImageView iv = (ImageView)item.findViewById(R.id.iv_RightArrow);
        iv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * setItemName, setItemLabel and setItemTitle all write the same tv_ItemName view, so a row has
     * one name slot whichever method is used.
     */
    public static void setItemLabel(LinearLayout item, String name) {
        TextView tvItemName = (TextView)item.findViewById(R.id.tv_ItemName);
        tvItemName.setText(name);
    }

    public static void setItemTitle(LinearLayout itemTitle, String name) {
        TextView tvItemName = (TextView)itemTitle.findViewById(R.id.tv_ItemName);
        tvItemName.setText(name);
    }

    /**
     * Only the rbtn_Enable state decides the result, so true means that button is checked,
     * whatever rbtn_Disable shows.
     */
    public static boolean isEnableChecked(LinearLayout item) {
        RadioButton rbtnEnable = (RadioButton) item.findViewById(R.id.rbtn_Enable);
        RadioButton rbtnDisable = (RadioButton) item.findViewById(R.id.rbtn_Disable);
        return rbtnEnable.isChecked();
    }

    /**
     * Returns the current text of the row's et_ItemContent field, or an empty string if nothing
     * was typed.
     */
    public static String getItemContent(LinearLayout item) {
        EditText etItemContent = (EditText) item.findViewById(R.id.et_ItemContent);
        return etItemContent.getText().toString();
    }
}
