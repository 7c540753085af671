/*
 * A dialog that asks about an update with a cancel and a download button. It is built only through
 * Builder, which stores two DialogInterface click listeners and wires each one to its text view in
 * create. Clicks do not close the dialog themselves; each listener receives the dialog and a
 * button code and decides what happens next.
 */
package com.bridedor.huibangong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridedor.huibangong.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;

        /**
         * These names resolve to DialogInterface.OnClickListener, which UpdateDialog inherits
         * through Dialog.
         */
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;

        public Builder(Context context) {

            this.context = context;
        }

        public Builder setCancelListener(OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmListener(OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Both listeners are called without a null check, so each must be set before its button
         * can be tapped.
         */
        public UpdateDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);

            View layout = inflater.inflate(R.layout.dialog_update, null);
            final UpdateDialog dialog = new UpdateDialog(context, R.style.UpdateDialog);
            // The inflated layout is added full width with wrap-content height, using the
            // UpdateDialog style passed to the constructor.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv_cancle = (TextView) layout.findViewById(R.id.tv_cancle);
            TextView tv_download = (TextView) layout.findViewById(R.id.tv_download);

            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the dialog itself lets the listener dismiss it; the cancel text
                    // reports BUTTON_NEGATIVE and the download text reports BUTTON_POSITIVE.
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            tv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // Touches outside the window do not close the dialog; only the two buttons or their
            // listeners decide that.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

    }
}
