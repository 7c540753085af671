/*
 * Shows a right-anchored menu of mailbox folders plus a compose entry. The folder entries map to
 * MailBoxTypeCode values, and the compose entry opens the mail editor directly instead of calling
 * the listener. The dialog then dismisses after any tap.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;
import com.bridedor.huibangong.ui.ActivityNavigator;

public class MailBoxTypeDialog extends BaseDialogFragment {
    private OnMailBoxTypeSelectedListener callback;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mail_type_select;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    public static MailBoxTypeDialog newInstance(OnMailBoxTypeSelectedListener callback) {
        MailBoxTypeDialog dialog = new MailBoxTypeDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        TextView tvInBox = findViewFromView(rootView, R.id.tv_MailInBox);
        TextView tvEdit = findViewFromView(rootView, R.id.tv_MailEdit);
        TextView tvSentBox = findViewFromView(rootView, R.id.tv_MailSentBox);
        TextView tvRecycleBox = findViewFromView(rootView, R.id.tv_MailRecycleBox);
        TextView tvDraftBox = findViewFromView(rootView, R.id.tv_MailDraftBox);
        TextView tvRedFlag = findViewFromView(rootView, R.id.tv_MailRedFlag);
        View.OnClickListener l = createClickListener();

        tvInBox.setOnClickListener(l);
        tvEdit.setOnClickListener(l);
        tvSentBox.setOnClickListener(l);
        tvRecycleBox.setOnClickListener(l);
        tvDraftBox.setOnClickListener(l);
        tvRedFlag.setOnClickListener(l);
    }

    @Override
    protected void onViewInflated(View rootView) {
        super.onViewInflated(rootView);
        getDialog().getWindow().setWindowAnimations(R.style.MailBoxTypeSelectDlgAnimStyle);
        // The window sits at the right edge and uses its own slide animation style.
        getDialog().getWindow().setGravity(Gravity.RIGHT);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_MailInBox:
                        if (callback != null) {
                            callback.onMailBoxTypeSelected(MailBoxTypeCode.MAIL_BOX_IN_BOX);
                        }
                        break;
                    case R.id.tv_MailEdit:
                        // Composing bypasses the listener and starts the editor from the host
                        // activity with the arguments 1 and null.
                        ActivityNavigator.startMailEditActivity(getActivity(), 1, null);
                        break;
                    case R.id.tv_MailSentBox:
                        if (callback != null) {
                            callback.onMailBoxTypeSelected(MailBoxTypeCode.MAIL_BOX_SENT_BOX);
                        }
                        break;
                    case R.id.tv_MailRecycleBox:
                        if (callback != null) {
                            callback.onMailBoxTypeSelected(MailBoxTypeCode.MAIL_BOX_RECYCLE_BOX);
                        }
                        break;
                    case R.id.tv_MailDraftBox:
                        if (callback != null) {
                            callback.onMailBoxTypeSelected(MailBoxTypeCode.MAIL_BOX_DRAFT_BOX);
                        }
                        break;
                    case R.id.tv_MailRedFlag:
                        if (callback != null) {
                            callback.onMailBoxTypeSelected(MailBoxTypeCode.MAIL_BOX_RED_FLAG);
                        }
                        break;
                }
                // Runs after every branch, so a tap closes the menu even when no listener was set.
                dismiss();
            }
        };
    }

    public interface OnMailBoxTypeSelectedListener {
        void onMailBoxTypeSelected(MailBoxTypeCode code);
    }
}
