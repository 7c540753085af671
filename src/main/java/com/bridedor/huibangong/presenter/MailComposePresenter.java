package com.bridedor.huibangong.presenter;

import com.google.gson.Gson;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.MailContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UploadBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

/**
 * Presenter for composing mail. It keeps the fields of the latest call, and network callbacks read
 * those fields when the reply arrives, so a second call made before then changes what the first
 * send uses.
 */
public class MailComposePresenter extends BasePresenter<MailContract.View> implements MailContract.Presenter {

    private UserPreferences preferences;
    private String uploadUrl = null;
    private RequestParams uploadRequest;// 通过xUtils3上传文件请求
    private List<String> filePaths;
    private String sendIds;
    private String copyIds;
    private String title;
    private String content;
    private String mailId;
    private String fileIds;
    /**
     * 1 means send, 2 means save as draft and 3 means forward. This value picks the server type,
     * whether an upload happens and the toast text.
     */
    private int mailType;
    /**
     * Read only when mailType is 3. It starts empty and keeps the last forwarded value.
     */
    private String forwardFileIds = "";

    public MailComposePresenter(MailContract.View view) {
        super();
        this.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
        // Built once here, so a server URL changed later in preferences does not reach this
        // presenter.
        uploadUrl = preferences.getServerUrl() + "/common/oa/upload.do";
    }

    /**
     * 发送新邮件
     *
     * @param sendIds    收件人
     * @param copyIds    抄送
     * @param title      标题
     * @param content    内容
     * @param filePaths  附件地址
     */
    @Override
    public void sendNewMail(String sendIds, String copyIds, String title, String content, List<String> filePaths) {
        // filePaths must not be null, because dispatchSend reads its size. An empty list sends
        // without uploading anything.
        this.filePaths = filePaths;
        this.sendIds = sendIds;
        this.copyIds = copyIds;
        this.title = title;
        this.content = content;
        this.mailType = 1;
        dispatchSend();
    }

    /**
     * 保存草稿邮件
     *
     * @param sendIds    收件人
     * @param copyIds    抄送
     * @param title      标题
     * @param content    内容
     * @param filePaths  附件地址
     */
    @Override
    public void saveDraftWithFiles(String sendIds, String copyIds, String title, String content, List<String> filePaths) {
        this.filePaths = filePaths;
        this.sendIds = sendIds;
        this.copyIds = copyIds;
        this.title = title;
        this.content = content;
        this.mailType = 2;
        dispatchSend();
    }

    /**
     * 转发邮件
     *
     * @param sendIds          收件人
     * @param copyIds          抄送
     * @param title            标题
     * @param content          内容
     * @param forwardFileIds   转发邮件的附件id
     */
    @Override
    public void forwardMail(String sendIds, String copyIds, String title, String content, String forwardFileIds) {
        // Forwarding never uploads. The existing attachment ids in forwardFileIds go straight into
        // the send call, and filePaths is left as it was.
        this.sendIds = sendIds;
        this.copyIds = copyIds;
        this.title = title;
        this.content = content;
        this.mailType = 3;
        this.forwardFileIds = forwardFileIds;
        dispatchSend();
    }

    /**
     * 保存邮件草稿
     *
     * @param sendIds    收件人
     * @param copyIds    抄送
     * @param mailId     邮件id
     * @param title      标题
     * @param content    内容
     * @param fileIds    附件id
     * @param filePaths  新添附件地址
     */
    @Override
    public void saveDraft(String sendIds, String copyIds, String mailId, String title, String content, String fileIds, List<String> filePaths) {
        // Newly picked files are uploaded first, as for a send; the upload answers later, and
        // sendAfterUpload then saves the draft with state 2 and the new ids added.
        if (filePaths.size() != 0) {
            sendMailWithFiles(sendIds, copyIds, mailId, title, content, fileIds, filePaths);
            this.mailType = 2;
            return;
        }
        // Flag 2 stores the mail as a draft. The page closes only on status 1; otherwise it stays
        // open with a failure toast.
        mServerApi.sendDraftMail(preferences.getUserId(), sendIds, copyIds, mailId, title, content, fileIds, 2)
                .subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                handleStatus((StatusBean) o);
            }

            public void handleStatus(StatusBean statusBean) {
                super.onSuccess(statusBean);
                if (statusBean.status == 1) {
                    getView().showToast("保存草稿成功");
                    getView().finishPage();
                } else {
                    getView().showToast("保存草稿失败");
                }
            }
        });
    }

    /**
     * 发送邮件
     *
     * @param sendIds     收件人
     * @param copyIds     抄送
     * @param mailId      邮件id
     * @param title       标题
     * @param content     内容
     * @param fileIds     附件id
     * @param filePaths   附件地址
     */
    @Override
    public void sendMailWithFiles(String sendIds, String copyIds, String mailId, String title, String content,
                                  String fileIds, List<String> filePaths) {
        this.mailType = 1;
        this.sendIds = sendIds;
        this.copyIds = copyIds;
        this.mailId = mailId;
        this.title = title;
        this.content = content;
        this.fileIds = fileIds;
        // A null or empty list skips the upload and sends at once with flag 1, passing fileIds
        // unchanged.
        if (filePaths == null || filePaths.size() == 0) {
            mServerApi.sendDraftMail(preferences.getUserId(), sendIds, copyIds, mailId, title, content, fileIds, 1)
                    .subscribe(new BaseObjectObserver(getView()) {
                @Override
                public void onSuccess(Object o) {
                    handleStatus((StatusBean) o);
                }

                public void handleStatus(StatusBean statusBean) {
                    super.onSuccess(statusBean);
                    if (statusBean.status == 1) {
                        getView().showToast("发送邮件成功");
                        getView().finishPage();
                    } else {
                        getView().showToast("发送邮件失败");
                    }
                }
            });
        } else {
            // With files, the send waits for the upload reply, and sendAfterUpload then appends
            // the new ids to fileIds.
            uploadAttachments(filePaths);
        }
    }

    /**
     * 上传附件
     */
    private void uploadAttachments(List<String> filePaths) {
        // Each file is sent under its index as the field name: "0", "1" and so on. A single file
        // goes in as a request body built from a one-item KeyValue list in UTF-8.
        if (filePaths.size() != 0) {
            uploadRequest = new RequestParams(uploadUrl);
            if (filePaths.size() == 1) {
                List<KeyValue> someList = new ArrayList<KeyValue>();
                KeyValue someKeyValue = new KeyValue("0",
                        new File(filePaths.get(0)));
                someList.add(someKeyValue);
                MultipartBody requestBody = new MultipartBody(someList, "UTF-8");
                uploadRequest.setRequestBody(requestBody);
            } else {
                for (int i = 0; i < filePaths.size(); i++) {
                    uploadRequest.addBodyParameter("" + i,
                            new File(filePaths.get(i)), "multipart/form-data");
                }
            }
            // Mode 2 sends the result to sendAfterUpload.
            uploadFiles(2);
        }
    }

    /**
     * 拼接所有接受人的id,用$分隔
     */
    @Override
    public String joinUserIds(Set<ContactsBean> allSelected) {
        //拼接所有接受人的id,用$分隔
        StringBuffer userIdsBuilder = new StringBuffer();
        // Every id is followed by "$", the last one too: ids u1 and u2 give "u1$u2$", and an empty
        // set gives "". The order follows the set's iteration order.
        for (ContactsBean treeBean : allSelected) {
            userIdsBuilder.append(treeBean.user_id).append("$");
        }
        return userIdsBuilder.toString();
    }

    /**
     * 分发前的判断
     */
    private void dispatchSend() {
        // Forwards skip the upload step, so filePaths is never read for mailType 3.
        if (mailType == 3) {
            sendMailRequest(null);
        } else {
            if (filePaths.size() != 0) {
                uploadRequest = new RequestParams(uploadUrl);
                if (filePaths.size() == 1) {
                    List<KeyValue> someList = new ArrayList<KeyValue>();
                    KeyValue someKeyValue = new KeyValue("0",
                            new File(filePaths.get(0))); // 获取要上传的文件
                    // 对文件进行分装
                    someList.add(someKeyValue);
                    MultipartBody requestBody = new MultipartBody(someList, "UTF-8"); // 生成请求实体
                    uploadRequest.setRequestBody(requestBody);
                } else {
                    // 对文件进行分装
                    for (int i = 0; i < filePaths.size(); i++) {
                        uploadRequest.addBodyParameter("" + i, new File(
                                filePaths.get(i)), "multipart/form-data");
                    }
                }
                // Mode 1 sends the result through onUploadResult to sendMailRequest.
                uploadFiles(1);
            } else {
                sendMailRequest(null);
            }
        }
    }

    /**
     * 上传文件
     */
    private void uploadFiles(final int statu) {
        // statu picks what happens next: 1 goes to onUploadResult, 2 goes to sendAfterUpload. An
        // error or a status other than 1 passes "null" for the ids, and no mail is sent. A
        // cancellation sends nothing.
        x.http().post(uploadRequest,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onCancelled(Callback.CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        if (statu == 1) {
                            onUploadResult("null");
                        } else {
                            sendAfterUpload("null");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        UploadBean uploadFail = gson.fromJson(result, UploadBean.class);
                        if (statu == 1) {
                            if (uploadFail.status == 1) {
                                onUploadResult(uploadFail.fileIds);
                            } else {
                                onUploadResult("null");
                            }
                        } else {
                            if (uploadFail.status == 1) {
                                sendAfterUpload(uploadFail.fileIds);
                            } else {
                                sendAfterUpload("null");
                            }
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void onUploadResult(String result) {
        if (!uploadFailed(result)) {
            sendMailRequest(result);
        }
    }

    /**
     * 上传附件后发送邮件
     */
    private void sendAfterUpload(String result) {
        if (uploadFailed(result)) {
            return;
        }

        // The ids are appended directly, with no separator added: fileIds "A" and ids "B" give "AB". A
        // null fileIds gives just the ids.
        String allFileIds = fileIds != null ? fileIds + result : result;

        LogUtils.logInfo("allFileIds===" + allFileIds);
        mServerApi.sendDraftMail(preferences.getUserId(), sendIds, copyIds, mailId, title, content, allFileIds, mailType)
                .subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                handleStatus((StatusBean) o);
            }

            public void handleStatus(StatusBean statusBean) {
                super.onSuccess(statusBean);
                if (statusBean.status == 1) {
                    getView().showToast(mailType == 2 ? "保存草稿成功" : "发送邮件成功");
                    getView().finishPage();
                } else {
                    getView().showToast(mailType == 2 ? "保存草稿失败" : "发送邮件失败");
                }
            }
        });
    }

    /**
     * 请求发送邮件
     *
     * @param addId 附件id
     */
    private void sendMailRequest(String addId) {
        // For forwards the addId argument is dropped and forwardFileIds is sent in its place.
        addId = mailType == 3 ? forwardFileIds : addId;
        mServerApi.sendMail(preferences.getUserId(), sendIds, copyIds, title, content, mailType, addId)
                .subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSuccess(Object o) {
                handleStatus((StatusBean) o);
            }

            public void handleStatus(StatusBean statusBean) {
                super.onSuccess(statusBean);
                if (statusBean.status == 1) {
                    // The page finishes before the toast is shown. A mailType other than 1, 2 or 3
                    // shows no toast.
                    getView().finishPage();
                    switch (mailType) {
                        case 1:
                            getView().showToast("发送邮件成功");
                            break;
                        case 2:
                            getView().showToast("保存草稿箱成功");
                            break;
                        case 3:
                            getView().showToast("转发邮件成功");
                            break;
                    }
                } else {
                    switch (mailType) {
                        case 1:
                            getView().showToast("发送邮件失败");
                            break;
                        case 2:
                            getView().showToast("保存草稿箱失败");
                            break;
                        case 3:
                            getView().showToast("转发邮件失败");
                            break;
                    }
                }
                // Runs after both outcomes, so the loading dialog never stays up after a reply.
                getView().hideLoadingDialog();
            }
        });
    }
}
