/*
 * Mail compose screen with three modes chosen by an intent extra: writing a new mail, forwarding
 * an existing one, or editing one. The mode sets the title text, which fields onFirstVisible
 * prefills, and which presenter call the send button makes. Recipients and CC recipients are kept
 * as sets, each mirrored by a row of name items in its own layout. Picking from the contact
 * selector replaces a set wholesale, and each row's remove icon shrinks it. Locally picked files
 * collect in a path list shown through an attachment adapter, while the existing mail's
 * attachments are listed as rows that open the remote file.
 */
package com.bridedor.huibangong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.MailContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.presenter.MailComposePresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.dialog.CommonDialog;
import com.bridedor.huibangong.ui.slide.AttachmentAdapter;
import com.bridedor.huibangong.ui.views.AutoLinearLayoutManager;
import com.bridedor.huibangong.utils.AttachViewBuilder;
import com.bridedor.huibangong.utils.FileUtils;
import com.bridedor.huibangong.utils.ListUtils;
import com.bridedor.huibangong.utils.LogUtils;
import com.bridedor.huibangong.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 功能：写/转发/编辑邮件
 */
public class MailEditActivity extends BaseActivity implements MailContract.View, AttachmentAdapter.OnAttachDeleteListener {

    private EditText mContentEdit;
    private EditText mTitleEdit;
    private LayoutInflater mInflater;
    private LinearLayout mReceiverLayout;
    private LinearLayout mCopyReceiverLayout;
    /**
     * Selected recipients; the send, save and draft calls turn this set into a user-id string with
     * the presenter's joinUserIds, and mReceiverLayout holds one row per element.
     */
    private HashSet<ContactsBean> mReceivers;
    /**
     * CC recipients, kept in step with mCopyReceiverLayout in the same way as mReceivers.
     */
    private HashSet<ContactsBean> mCopyReceivers;
    /**
     * The mail being forwarded or edited, read from the intent; null when none was passed, which
     * the new-mail mode allows but modes 2 and 3 dereference.
     */
    private MailBean mailBean;
    private LinearLayout mAddAttachLayout;

    private int editType; //1是新建邮件 2是转发 3是修改
    /**
     * Local file paths of attachments picked on this screen, in pick order; the attachment adapter
     * shows this same list, so adapter positions equal list indexes.
     */
    private List<String> paths;
    private AttachmentAdapter adapter;
    private RecyclerView mRvAttach;
    private LinearLayout mLlText;
    private LinearLayout mLlAddAttach;
    private LinearLayout mLlContent;
    private LinearLayout mLlMailShowArea;
    /**
     * Request codes for the contact selector; the file picker uses 10004, so the three results can
     * be told apart in onActivityResult.
     */
    private final int REQUEST_CODE_RECEIVERS = 101;
    private final int REQUEST_CODE_COPY_RECEIVERS = 102;
    private UserPreferences mUserPreferences=null;
    /**
     * Server-side file id string copied from the existing mail in initViews.
     */
    private String fileIds=null;


    @Override
    protected Object createPresenter() {
        // Goes through the protected factory so a subclass can supply a different MailContract
        // presenter.
        return createMailPresenter();
    }

    @Override
    protected void initVariables() {
        mUserPreferences = UserPreferences.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        // Defaults to 1, the new-mail mode, when the caller passes no type.
        editType = getIntent().getIntExtra("input_mail_edit_type", 1);
        mailBean = (MailBean) getIntent().getSerializableExtra("input_mail_detail");

        // Start empty so joinUserIds and validateDraft always have a set, even in the new-mail
        // mode.
        mReceivers = new HashSet<>();
        mCopyReceivers = new HashSet<>();
    }

    @Override
    protected void initMobclickAgent() {
        // Umeng analytics session tracking, paired with onPause in pauseMobclickAgent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_mail;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitle();

        TextView tvSaveDraft = (TextView) findViewFromLayout(R.id.tv_SaveDraft);
        ImageView ivAddMailReceiver = (ImageView) findViewFromLayout(R.id.iv_AddMailReceiver);
        ImageView ivAddCopyReceiver = (ImageView) findViewFromLayout(R.id.iv_AddCopyReceiver);
        mTitleEdit = (EditText) findViewFromLayout(R.id.et_MailTitle);
        mContentEdit = (EditText) findViewFromLayout(R.id.et_MailContent);
        mReceiverLayout = (LinearLayout) findViewFromLayout(R.id.ll_MailReceiver);
        mCopyReceiverLayout = (LinearLayout) findViewFromLayout(R.id.ll_CopyReceiver);
        LinearLayout bottomOperateLayout = (LinearLayout) findViewFromLayout(R.id.ll_BottomOperate);
        View.OnClickListener onClickListener = createClickListener();
        tvSaveDraft.setOnClickListener(onClickListener);
        ivAddMailReceiver.setOnClickListener(onClickListener);
        ivAddCopyReceiver.setOnClickListener(onClickListener);
        // The bottom operation bar is shown only for a brand-new mail and hidden for forward and
        // edit.
        bottomOperateLayout.setVisibility(editType == 1 ? View.VISIBLE : View.GONE);


        mLlContent = (LinearLayout) findViewFromLayout(R.id.ll_content);

        mRvAttach = (RecyclerView) findViewFromLayout(R.id.rv_attach);
        // The attachment list gets its adapter only once the first file is picked, in
        // onActivityResult.
        mRvAttach.setLayoutManager(new AutoLinearLayoutManager(this));
        mAddAttachLayout = (LinearLayout) findViewFromLayout(R.id.ll_AddAttach);
        mAddAttachLayout.setOnClickListener(onClickListener);

        // Created here, before any picker result or send, so the send and draft calls never
        // receive a null list.
        paths = new ArrayList<>();

        mLlText = (LinearLayout)findViewFromLayout(R.id.ll_text_attach);
        mLlAddAttach =(LinearLayout)findViewFromLayout(R.id.ll_add_attach);

        mLlMailShowArea= (LinearLayout) findViewFromLayout(R.id.llMailShowArea);
        //显示已有邮件的附件
        if(null!=mailBean){
            fileIds=mailBean.fileIds;
            LogUtils.logInfo("fileIds="+fileIds);
            if (null!=mailBean.attach){
                showAttachments(mailBean.attach);
            }
        }


    }

    private void initTitle() {
        LinearLayout titleRL = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        TextView title = (TextView) titleRL.findViewById(R.id.tv_TitleName);
        // Any type other than 1, 2 or 3 leaves the layout's default title text.
        switch (editType) {
            case 1:
                title.setText("写邮件");
                break;
            case 2:
                title.setText("转发");
                break;
            case 3:
                title.setText("编辑");
                break;
        }
        ImageView leftIV = (ImageView) titleRL.findViewById(R.id.iv_Left);
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the edit mode asks whether to save before leaving; new and forward modes
                // close without prompting.
                if (editType == 3) {
                    showSaveConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        TextView right = (TextView) titleRL.findViewById(R.id.tv_Right);
        right.setText("发送");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The loading dialog is shown before the switch, so an editType outside 1 to 3
                // shows it without making any presenter call.
                showLoadingDialog(null);
                switch (editType) {
                    // New mail: sends recipients, title, content and the locally picked files.
                    case 1:
                        ((MailContract.Presenter) getPresenter()).sendNewMail(
                                ((MailContract.Presenter) getPresenter()).joinUserIds(mReceivers),
                                ((MailContract.Presenter) getPresenter()).joinUserIds(mCopyReceivers),
                                mTitleEdit.getText().toString(),
                                mContentEdit.getText().toString(),
                                paths
                        );
                        break;
                    // Forward: passes the original mail's server file ids, and the locally picked
                    // paths are not sent.
                    case 2:
                        ((MailContract.Presenter) getPresenter()).forwardMail(
                                ((MailContract.Presenter) getPresenter()).joinUserIds(mReceivers),
                                ((MailContract.Presenter) getPresenter()).joinUserIds(mCopyReceivers),
                                mTitleEdit.getText().toString(),
                                mContentEdit.getText().toString(),
                                mailBean.fileIds
                            );
                        break;
                    // Edit: sends against the existing mail id with both its server file ids and
                    // any newly picked local files.
                    case 3:
                        ((MailContract.Presenter) getPresenter()).sendMailWithFiles(
                                ((MailContract.Presenter) getPresenter()).joinUserIds(mReceivers),
                                ((MailContract.Presenter) getPresenter()).joinUserIds(mCopyReceivers),
                                mailBean.mailId,
                                mTitleEdit.getText().toString(),
                                mContentEdit.getText().toString(),
                                mailBean.fileIds,
                                paths);
                        break;
                }

            }
        });
    }

    /**
     * Called by the attachment adapter's delete action; position is an index into paths because
     * the adapter shows that list.
     */
    @Override
    public void onAttachDeleted(View view, int position) {
        paths.remove(position);
        adapter.notifyDataSetChanged();
    }

    protected MailContract.Presenter createMailPresenter() {
        return new MailComposePresenter(this);
    }


    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Runs once the screen is first visible, so the prefilled text and rows go into views that
        // initViews has already found.
        switch (editType) {
            case 1:
                break;
            case 2:
                mTitleEdit.setText(mailBean.title);
                mContentEdit.setText(mailBean.content);
                // Forwarding shows the existing attachments as text items and hides the
                // add-attachment entry.
                mLlText.setVisibility(View.VISIBLE);
                mLlAddAttach.setVisibility(View.GONE);
                if (mailBean.attach.size() != 0) {

                    for (MailBean.FileBean attachBean : mailBean.attach) {
                        // Each link is the configured server URL followed by the attachment's
                        // download path.
                        AttachViewBuilder.addAttachItem(attachBean.file_name,mUserPreferences.getServerUrl() + attachBean.download,mLlContent,mContext);
                    }
                }
                break;
            case 3:
                mTitleEdit.setText(mailBean.title);
                mContentEdit.setText(mailBean.content);
                if (mailBean.receivers != null) {
                    if (mailBean.receivers.size() != 0) {
                        for (MailBean.ReceiversBean receiver : mailBean.receivers) {
                            // Each stored receiver becomes a ContactsBean and is added both as a
                            // row and to the set, so the remove icon and send see the same
                            // instances.
                            ContactsBean contactsBean = new ContactsBean(receiver.text, receiver.uids);
                            mReceiverLayout.addView(createReceiverView(contactsBean));
                            mReceivers.add(contactsBean);
                        }
                    }
                }
                if (mailBean.csreceivers != null) {
                    if (mailBean.csreceivers.size() != 0) {
                        for (MailBean.ReceiversBean receiver : mailBean.csreceivers) {
                            ContactsBean contactsBean = new ContactsBean(receiver.text, receiver.uids);
                            mCopyReceiverLayout.addView(createCopyReceiverView(contactsBean));
                            mCopyReceivers.add(contactsBean);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void finishPage() {
        // MailContract view callback; RESULT_OK lets the caller tell a finished send or save apart
        // from a plain back press.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_AddMailReceiver:
                        ActivityNavigator.startContactsSelectActivity(mContext, false, REQUEST_CODE_RECEIVERS);
                        break;
                    case R.id.iv_AddCopyReceiver:
                        ActivityNavigator.startContactsSelectActivity(mContext, false, REQUEST_CODE_COPY_RECEIVERS);
                        break;
                    // Opens the system picker for any openable file; the chosen URI returns under
                    // request code 10004.
                    case R.id.ll_AddAttach:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(intent, 10004);
                        break;
                    case R.id.tv_SaveDraft:
                        // A draft needs at least one recipient, a title and content; validateDraft
                        // shows the first missing item as a warning and nothing is sent.
                        if (validateDraft()) {
                            showLoadingDialog(null);
                            ((MailContract.Presenter) getPresenter()).saveDraftWithFiles(
                                    ((MailContract.Presenter) getPresenter()).joinUserIds(mReceivers),
                                    ((MailContract.Presenter) getPresenter()).joinUserIds(mCopyReceivers),
                                    mTitleEdit.getText().toString(),
                                    mContentEdit.getText().toString(),
                                    paths);
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RECEIVERS:
                if (resultCode == Activity.RESULT_OK) {
                    // The selector returns the full selection, so the old set is replaced and
                    // every row rebuilt instead of merged.
                    mReceivers = (HashSet<ContactsBean>) data.getSerializableExtra("output_selected_contacts");
                    mReceiverLayout.removeAllViews();
                    for (ContactsBean receiver : mReceivers) {
                        mReceiverLayout.addView(createReceiverView(receiver));
                    }
                }
                break;
            case REQUEST_CODE_COPY_RECEIVERS:
                if (resultCode == Activity.RESULT_OK) {
                    mCopyReceivers = (HashSet<ContactsBean>) data
                            .getSerializableExtra("output_selected_contacts");
                    mCopyReceiverLayout.removeAllViews();
                    for (ContactsBean copyReceiver : mCopyReceivers) {
                        mCopyReceiverLayout.addView(createCopyReceiverView(copyReceiver));
                    }
                }
                break;

            // The returned content URI is turned into a file path, and the same path is not added
            // twice.
            case 10004:
                if (data != null) {
                    String path = FileUtils.getFilePath(this, data.getData());
                    if (!ListUtils.listContains(paths, path)) {
                        paths.add(path);
                        // The first path creates the adapter over the shared paths list; later
                        // picks only refresh it. If deletes emptied the list, the next pick makes
                        // a new adapter.
                        if (paths.size() == 1) {
                            mRvAttach.setAdapter(adapter = new AttachmentAdapter(this, paths));
                            mRvAttach.setItemAnimator(new DefaultItemAnimator());
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(mContext, "此文件已添加");
                    }
                }
                break;
        }
    }

    /**
     * Checks in a fixed order, recipients, then title, then content, and stops at the first gap.
     * For example, with recipients and a title but empty content, only the content warning shows
     * and false is returned. CC recipients are not required.
     */
    private boolean validateDraft() {
        boolean isValid = false;
        if (mReceivers == null || mReceivers.size() == 0) {
            showWarningDialog("请选择收件人");
        } else if (TextUtils.isEmpty(mTitleEdit.getText().toString())) {
            showWarningDialog("请填写邮件标题");
        } else if (TextUtils.isEmpty(mContentEdit.getText().toString())) {
            showWarningDialog("请填写邮件内容");
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void showSaveConfirmDialog() {
        final CommonDialog commonDialog = new CommonDialog();
        // Cancel leaves without saving; confirm saves the edited mail under its existing id,
        // including server file ids and newly picked paths.
        commonDialog.setContent("是否保存修改");
        commonDialog.setLeftText("取消");
        commonDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                finish();
            }
        });
        commonDialog.setRightText("确定");
        commonDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after the save call starts; closing the screen is
                // left to the presenter's callback.
                showLoadingDialog(null);
                ((MailContract.Presenter) getPresenter()).saveDraft(
                        ((MailContract.Presenter) getPresenter()).joinUserIds(mReceivers),
                        ((MailContract.Presenter) getPresenter()).joinUserIds(mCopyReceivers),
                        mailBean.mailId,
                        mTitleEdit.getText().toString(),
                        mContentEdit.getText().toString(),
                        mailBean.fileIds,
                        paths);
                commonDialog.dismiss();
            }
        });
        commonDialog.show(getViewFragmentManager(), commonDialog.getClass().getSimpleName());
    }

    private View createReceiverView(final ContactsBean contactsBean) {
        // Inflated without a parent, so the row gets default layout params when added to the
        // receiver layout.
        final View view = mInflater.inflate(R.layout.component_common_receiver, null);
        TextView name = (TextView) view.findViewById(R.id.tv_ItemName);
        ImageView remove = (ImageView) view.findViewById(R.id.iv_ItemIcon);
        name.setText(contactsBean.user_name);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row and the captured instance together, keeping the set and the
                // visible rows in step.
                mReceiverLayout.removeView(view);
                mReceivers.remove(contactsBean);
            }
        });
        return view;
    }

    /**
     * Same as createReceiverView but for the CC layout and set.
     */
    private View createCopyReceiverView(final ContactsBean contactsBean) {
        final View view = mInflater.inflate(R.layout.component_common_receiver, null);
        TextView name = (TextView) view.findViewById(R.id.tv_ItemName);
        ImageView remove = (ImageView) view.findViewById(R.id.iv_ItemIcon);
        name.setText(contactsBean.user_name);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCopyReceiverLayout.removeView(view);
                mCopyReceivers.remove(contactsBean);
            }
        });
        return view;
    }
    private void showAttachments(List<MailBean.FileBean> attachments) {
        for (MailBean.FileBean bean : attachments) {
            View view = mInflater.inflate(R.layout.item_attach, null);
            final TextView name = (TextView) view.findViewById(R.id.tv_ItemName);
            LinearLayout rootView = (LinearLayout) view.findViewById(R.id.ll_RootView);
            name.setText(bean.file_name);
            final String fileName = bean.file_name;
            // Remote attachments are opened by name and a full URL made of the server address and
            // the download path.
            final String fileUrl = mUserPreferences.getServerUrl() + bean.download;
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.openFile(mContext, fileName, fileUrl);
                }
            });
            mLlMailShowArea.addView(view);
            // Inflating with mLlMailShowArea as root attaches the divider directly, so a divider
            // follows every attachment row, including the last.
            mInflater.inflate(R.layout.component_common_h_divider, mLlMailShowArea);
        }
    }
}
