/*
 * Shows one mail taken from the starting intent, along with the mailbox it came from, and offers
 * reply, delete and an action that opens the mail editor. On first display it fills in the sender,
 * title and body, adds one clickable row per attachment, and asks MailDetailPresenter to mark the
 * mail read. Reply reveals an inline reply area and a send button in the title bar. Send and a
 * confirmed delete both show a loading dialog and go through the presenter. finishWithResult
 * returns RESULT_OK to the caller, either when the presenter calls it or when request 10001
 * reports success.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.MailDetailContract;
import com.bridedor.huibangong.presenter.MailDetailPresenter;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MailDetailActivity extends BaseActivity implements MailDetailContract.MailDetailView {
    private LinearLayout replyArea;
    private LinearLayout bottomOperateBar;

    private TextView senderText;
    private TextView titleText;
    private TextView contentText;

    private TextView replyButton;
    private TextView transButton;
    private TextView deleteButton;
    private TextView sendButton;

    private TextView replyContentEdit;
    private LinearLayout attachContainer;

    /**
     * Set once in initVariables from the extras input_mail and input_mail_from. mail is read later
     * without a null check, so the starting intent must carry it.
     */
    private MailBean mail;
    private MailBoxTypeCode mailBoxType;
    private LayoutInflater inflater;

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    protected MailDetailContract.Presenter newPresenter() {
        return new MailDetailPresenter(this);
    }

    @Override
    protected void initVariables() {
        mail = (MailBean) getIntent().getSerializableExtra("input_mail");
        mailBoxType = MailBoxTypeCode.getEnumByCode(getIntent().getStringExtra("input_mail_from"));
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mail_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        replyArea = (LinearLayout) findViewFromLayout(R.id.ll_SendMail);
        senderText = (TextView) findViewFromLayout(R.id.tv_MailSender);
        titleText = (TextView) findViewFromLayout(R.id.tv_MailTitle);
        contentText = (TextView) findViewFromLayout(R.id.tv_MailContent);
        replyButton = (TextView) findViewFromLayout(R.id.tv_MailReply);
        transButton = (TextView) findViewFromLayout(R.id.tv_MailTrans);
        deleteButton = (TextView) findViewFromLayout(R.id.tv_MailDelete);
        bottomOperateBar = (LinearLayout) findViewFromLayout(R.id.ll_BottomOperate);
        replyContentEdit = (TextView) findViewFromLayout(R.id.et_ReplyContent);
        attachContainer = (LinearLayout) findViewFromLayout(R.id.ll_MailShowArea);

        View.OnClickListener clickListener = createClickListener();
        deleteButton.setOnClickListener(clickListener);
        replyButton.setOnClickListener(clickListener);
        transButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Relies on initVariables having set mail and on initViews having found every view used
        // here.
        senderText.setText(mail.senderName);
        titleText.setText(mail.title);
        contentText.setText(mail.content);
        // attach is iterated directly, so it must not be null; an empty list simply adds no rows.
        addAttachments(mail.attach);
        ((MailDetailContract.Presenter) getPresenter()).markMailRead(mailBoxType, mail.mailId);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        title.setText("邮件");
        ImageView back = (ImageView) titleBar.findViewById(R.id.iv_Left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The send button lives in the title bar but stays INVISIBLE, keeping its space, until the
        // reply action reveals it.
        sendButton = (TextView) titleBar.findViewById(R.id.tv_Right);
        sendButton.setText("发送");
        sendButton.setVisibility(View.INVISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the reply field holds, even an empty string, as a reply to this
                // mail id; the outcome comes back through the presenter.
                showLoadingDialog(null);
                ((MailDetailContract.Presenter) getPresenter()).replyMail(mail.mailId, replyContentEdit.getText().toString());
            }
        });
    }

    @Override
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A RESULT_OK from request 10001 also ends this screen with RESULT_OK, passing success
            // on to whichever screen opened this one.
            case 10001:
                if (resultCode == RESULT_OK) {
                    finishWithResult();
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_MailReply:
                        // Reply swaps the bottom bar for the reply area and shows send, and no
                        // code here swaps them back.
                        replyArea.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.VISIBLE);
                        bottomOperateBar.setVisibility(View.GONE);
                        break;
                    case R.id.tv_MailTrans:
                        // Opens the editor with mode value 2 and the current mail; this screen
                        // does not finish, so it stays underneath.
                        ActivityNavigator.startMailEditActivity(mContext, 2, mail);
                        break;
                    case R.id.tv_MailDelete:
                        showDeleteConfirm();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void addAttachments(List<MailBean.FileBean> attach) {
        for (final MailBean.FileBean file : attach) {
            // The row is inflated with no parent and added by hand below, and a divider follows
            // each row, so every attachment including the last is followed by a divider.
            View root = inflater.inflate(R.layout.component_mail_detail_attach, null);
            TextView name = (TextView) root.findViewById(R.id.tv_ItemName);
            LinearLayout item = (LinearLayout) root.findViewById(R.id.ll_RootView);
            name.setText(file.file_name);
            // Captured by the click listener below, so each row keeps its own file name and URL.
            final String fileName = file.file_name;
            // The URL is plain string concatenation of the presenter's server address and the
            // file's download path, with no separator added. Whether a slash appears between them
            // depends on how the two parts are stored.
            final String downloadUrl = ((MailDetailContract.Presenter) getPresenter()).getServerAddress() + file.download;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openFile(mContext, fileName, downloadUrl);
                }
            });
            attachContainer.addView(root);
            // Passing the container as parent attaches the divider at once, unlike the row above,
            // which was added explicitly.
            inflater.inflate(R.layout.component_common_h_divider, attachContainer);
        }

    }

    private void showDeleteConfirm() {
        // The left button only closes the dialog; the right one starts deletion and then closes
        // it.
        final CommonDialog dialog = new CommonDialog();
        dialog.setContent("是否确定");
        dialog.setLeftText("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightText("确定");
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs the mailbox type as well as the mail id. The dialog is dismissed
                // as soon as the request starts, not when it finishes.
                showLoadingDialog(null);
                ((MailDetailContract.Presenter) getPresenter()).deleteMail(mailBoxType, mail.mailId);
                dialog.dismiss();
            }
        });
        // The dialog's simple class name serves as its fragment tag.
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }
}
