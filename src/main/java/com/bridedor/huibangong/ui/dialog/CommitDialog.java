/*
 * Text-entry dialog built through a nested builder. The builder stores confirm and cancel
 * listeners, and create() inflates dialog_commit into a title-less CommitDialog, binds its title
 * and edit views, and wires its buttons. The builder keeps those view references, so setTitle and
 * getContent work only after create() and act on the most recently created dialog. The yes and no
 * buttons forward to the stored listeners with BUTTON_POSITIVE and BUTTON_NEGATIVE, while a
 * separate cancel view just dismisses.
 */
package com.bridedor.huibangong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bridedor.huibangong.R;

public class CommitDialog extends Dialog {

    public CommitDialog(Context context) {
        super(context);
    }

    public static class CommitDialogBuilder {
        private Context context;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;
        /**
         * Assigned in create(); null until then.
         */
        private EditText contentEdit;
        private TextView titleView;

        public CommitDialogBuilder(Context context) {
            this.context = context;
        }

        public CommitDialogBuilder setConfirmListener(
                DialogInterface.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public CommitDialogBuilder setCancelListener(
                DialogInterface.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Returns the current text of the last created dialog's edit field.
         */
        public String getContent() {
            return contentEdit.getText().toString();
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public CommitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommitDialog dialog = new CommitDialog(context);
            // The no-title feature is requested before any content is added, which Android
            // requires for requestWindowFeature.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(R.layout.dialog_commit, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            contentEdit = (EditText) layout.findViewById(R.id.content_edit);
            titleView = (TextView) layout.findViewById(R.id.title_tv);

            layout.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses without calling either listener.
                    dialog.dismiss();
                }
            });

            layout.findViewById(R.id.tv_yes).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // The dialog stays open unless the listener dismisses it through the
                            // dialog reference it receives.
                            confirmListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
            layout.findViewById(R.id.tv_no)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
