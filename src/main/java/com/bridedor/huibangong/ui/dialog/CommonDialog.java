/*
 * Builds a configurable two-button alert whose text, listeners and content gravity are stored by
 * setters and applied only in onViewCreated. Setters called after the view exists have no visible
 * effect. onCreateView first strips the window's title bar and background and pads it 30dp on each
 * side. onViewCreated then hides every part and shows back only what was configured.
 * updateButtonStyles runs last because it reads the visibility the earlier steps set.
 */
package com.bridedor.huibangong.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedor.androidlib.util.ViewUtils;
import com.bridedor.huibangong.R;

public class CommonDialog extends DialogFragment {
    // UI
    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    private ImageView buttonDivider;

    private String title;
    private String content;
    /**
     * Zero keeps the gravity from the layout, because showContent applies any other value.
     */
    private int contentGravity;
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;
    private String leftText;
    private String rightText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();
        // Called here because a window feature must be requested before any content is attached to
        // the window.
        return inflater.inflate(R.layout.dialog_common_custom, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title
        titleView = (TextView) view.findViewById(R.id.tv_Title);
        // Content
        contentView = (TextView) view.findViewById(R.id.tv_Content);
        // Button
        leftButton = (Button) view.findViewById(R.id.btn_Left);
        rightButton = (Button) view.findViewById(R.id.btn_Right);

        buttonDivider = (ImageView) view.findViewById(R.id.iv_ButtonDivider);

        // Initially
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        buttonDivider.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.INVISIBLE);

        setupLeftButton(leftText, leftClickListener);
        setupRightButton(rightText, rightClickListener);

        if (!TextUtils.isEmpty(title)) {
            showTitle(title);
        }

        if (!TextUtils.isEmpty(content)) {
            showContent(content, contentGravity);
        }

        // Together with setCanceledOnTouchOutside(false), neither the back key nor an outside
        // touch closes the dialog, so it closes only through what the button listeners do.
        setCancelable(false);

        updateButtonStyles();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    private void setupWindow() {
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View decorView = window.getDecorView();
        decorView.setPadding(ViewUtils.dpToPx(getActivity(), 30), 0, ViewUtils.dpToPx(getActivity(), 30), 0);

        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * A button becomes visible only when it has a listener. Text alone leaves it hidden, and an
     * empty or null text keeps the label from the layout.
     */
    private void setupLeftButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            leftButton.setText(text);
        }

        if (listener != null) {
            leftButton.setOnClickListener(listener);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupRightButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            rightButton.setText(text);
        }

        if (listener != null) {
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With both buttons visible the divider between them is shown. With one or none, both get the
     * single-button background, so a lone button uses the style meant for a full-width bottom
     * button.
     */
    private void updateButtonStyles() {
        if (leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.VISIBLE) {
            buttonDivider.setVisibility(View.VISIBLE);
        } else {
            buttonDivider.setVisibility(View.GONE);
            rightButton.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
            leftButton.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
        }
    }

    private void showTitle(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * The view is shown only after its text and gravity are set.
     */
    private void showContent(String text, int gravity) {
        contentView.setText(text);
        if (gravity != 0) {
            contentView.setGravity(gravity);
        }
        contentView.setVisibility(View.VISIBLE);
    }
}
