/*
 * Collects free text in an EditText and hands it to a listener on confirm. Cancel only dismisses.
 * Confirm passes the raw text, which may be empty, and closes only when a listener was given
 * through newInstance.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;

public class InputDialog extends BaseDialogFragment {
    private OnInputListener callback;
    private EditText inputView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_input_go_back_advise;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    public static InputDialog newInstance(OnInputListener callback) {
        InputDialog dialog = new InputDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        this.inputView = findViewFromView(rootView, R.id.et_GoBackAdvise);

        Button btCancel = findViewFromView(rootView, R.id.btn_Cannel);
        Button btConfirm = findViewFromView(rootView, R.id.btn_Confirm);

        View.OnClickListener l = createClickListener();

        btCancel.setOnClickListener(l);
        btConfirm.setOnClickListener(l);
    }

    @Override
    protected void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Cannel:
                        dismiss();
                        break;
                    case R.id.btn_Confirm:
                        if (callback != null) {
                            callback.onInput(inputView.getText().toString());
                            dismiss();
                        }
                        break;
                }
            }
        };
    }

    public interface OnInputListener {
        void onInput(String input);
    }
}
