/*
 * Submits an outgoing document form after uploading two optional groups of files: attachments and
 * main-content files. submitSentFile stores the form map and paths, starts one xUtils upload per
 * non-empty group, and counts the started uploads in pendingUploads. Each upload callback goes to
 * onFileUploaded, which records the returned ids in mainattach or attachment, writes both into the
 * map, and sends the form once the count reaches zero and no upload failed. With no files at all
 * the map is sent directly. A separate call loads file types from select list category 3.
 */
package com.bridedor.huibangong.presenter;

import com.google.gson.Gson;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.SendFileContract;
import com.bridedor.huibangong.model.bean.CommonSelectListBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UploadBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class SendFilePresenter extends BasePresenter<SendFileContract.View> implements SendFileContract.Presenter {

    private UserPreferences preferences;

    public SendFilePresenter(SendFileContract.View view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }
    private RequestParams attachRequest;
    private RequestParams contentRequest;
    private HashMap<String, String> map;
    private List<String> fileUrls;
    private List<String> contentUrls;
    private String uploadUrl = null;

    @Override
    public void submitSentFile(HashMap<String, String> params,
                               List<String> fileUrls,
                               List<String> contentUrls) {
        // The map passed in is changed in place, because the mainattach and attachs keys are
        // written into it before it is sent.
        this.map = params;
        this.fileUrls = fileUrls;
        attachRequest = new RequestParams(uploadUrl);
        contentRequest = new RequestParams(uploadUrl);
        this.contentUrls = contentUrls;
        uploadUrl = preferences.getServerUrl() + "/common/oa/upload.do";
        // Ids of an earlier submit are not carried over.
        mainattach = "";
        attachment = "";
        // Neither list may be null. With no files the map is sent straight away, with mainattach
        // and attachment empty.
        if (contentUrls.size() == 0 && fileUrls.size() == 0) {
            map.put("mainattach", mainattach);
            map.put("attachs", attachment);
            sendFile();
        } else {
            // The flow is sent once, after the last of the started uploads has answered.
            pendingUploads = (fileUrls.size() != 0 ? 1 : 0) + (contentUrls.size() != 0 ? 1 : 0);
            // The failure marker is cleared so a failure from an earlier submit cannot block this
            // one. Example for the count above: choosing both attachments and content gives 2, so
            // the form waits for both answers; choosing only attachments gives 1.
            failedUpload = "";
            if (this.fileUrls.size() != 0) {
                attachRequest = new RequestParams(uploadUrl);
                // A single file is sent as a multipart body with part name "0". Several files are
                // added as body parameters "0", "1" and so on.
                if (fileUrls.size() == 1) {
                    List<KeyValue> files = new ArrayList<>();
                    files.add(new KeyValue("0", new File(fileUrls.get(0))));
                    MultipartBody bodyParams = new MultipartBody(files, "UTF-8");
                    attachRequest.setRequestBody(bodyParams);
                } else {
                    for (int i = 0; i < fileUrls.size(); i++) {
                        attachRequest.addBodyParameter(i + "", new File(fileUrls.get(i)), "multipart/form-data");
                    }
                }
                // The flag tells onFileUploaded which map key the returned ids belong to.
                uploadFile("attach", attachRequest);
            }
            if (this.contentUrls.size() != 0) {
                contentRequest = new RequestParams(uploadUrl);
                if (contentUrls.size() == 1) {
                    List<KeyValue> files = new ArrayList<>();
                    files.add(new KeyValue("0", new File(contentUrls.get(0))));
                    MultipartBody bodyParams = new MultipartBody(files, "UTF-8");
                    contentRequest.setRequestBody(bodyParams);
                } else {
                    for (int i = 0; i < contentUrls.size(); i++) {
                        contentRequest.addBodyParameter(i + "", new File(contentUrls.get(i)), "multipart/form-data");
                    }
                }

                uploadFile("content", contentRequest);
            }
        }
    }

    /**
     * The post is asynchronous, and flag is captured so each callback reports against its own
     * group.
     */
    private void uploadFile(final String flag, RequestParams requestParams) {
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("result-----=" + result);

                UploadBean bean = new Gson().fromJson(result, UploadBean.class);
                if (bean.status == 1) {
                    onFileUploaded(bean.fileIds, flag);
                } else {
                    // "null" marks a failed upload. onFileUploaded then sends no form.
                    onFileUploaded("null", flag);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("onError-----=" + ex.toString());
                onFileUploaded("null", flag);
            }

            // A cancelled upload never calls onFileUploaded, so pendingUploads does not reach zero
            // and the form is not sent.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void loadSelectList() {
        // Category 3 supplies the file type names passed to showFileTypes.
        mServerApi.getCommonSelectList(3).subscribe(new BaseObjectObserver<CommonSelectListBean>(getView()) {

            @Override
            public void onSuccess(CommonSelectListBean commonSelectListBean) {
                handleSelectList(commonSelectListBean);
            }
            public  void handleSelectList(CommonSelectListBean commonSelectListBean){
                super.onSuccess(commonSelectListBean);
                // Names keep the response order, and an empty list gives an empty array.
                String[] items = new String[commonSelectListBean.list.size()];
                for (int i = 0; i < commonSelectListBean.list.size(); i++) {
                    items[i] = commonSelectListBean.list.get(i).optname;
                }
                getView().showFileTypes(items);
            }
        });

    }

    @Override
    public String[] getPriorities() {
        return new String[]{"平件", "加急", "特急"};
    }

    @Override
    public String getSenderName() {
        return preferences.getUserName();
    }

    @Override
    public String getUserId() {
        return preferences.getUserId();
    }
    /**
     * Hold the ids returned by each group's upload; both are reset to empty at the start of every
     * submit.
     */
    String mainattach="";
    String attachment="";
    /**
     * Counts the uploads still awaited. It is set in submitSentFile and decremented in
     * onFileUploaded.
     */
    private int pendingUploads;
    /** The "null" marker once either upload has failed, else empty. */
    private String failedUpload = "";
    private void onFileUploaded(String resultId, String flag) {
        LogUtils.logInfo("flag------=" + flag);

        // "content" ids go to mainattach and "attach" ids to attachs. The "null" marker leaves the
        // stored id as it is, and the form is not sent without its files.
        if (flag.equals("content") && !resultId.equals("null"))
            mainattach= resultId;
        if (flag.equals("attach") && !resultId.equals("null"))
            attachment = resultId;
        if (resultId.equals("null"))
            failedUpload = resultId;


        // The map is updated on every callback, so after the first of two answers it already holds
        // that group's ids.
        map.put("mainattach", mainattach);
        map.put("attachs", attachment);

        // The count is decremented first, so the form goes out only on the last callback. Example:
        // with two uploads, the first answer brings the count to 1 and sends nothing, and the
        // second brings it to 0 and sends if neither failed.
        if (--pendingUploads == 0 && !uploadFailed(failedUpload)) {
            sendFile();
        }

    }

    /**
     * Response status 1 toasts success and calls onSubmitSuccess, while other statuses only toast.
     */
    private void sendFile() {
        LogUtils.logInfo("map-----"+map.toString());

        mServerApi.sendSentFileFlow(map).subscribe(new BaseObjectObserver<StatusBean>(getView()) {

            @Override
            public void onSuccess(StatusBean statusBean) {
                handleSubmitResult(statusBean);
            }
            public  void  handleSubmitResult(StatusBean statusBean){
                super.onSuccess(statusBean);
                if (statusBean.status == 1) {
                    getView().showToast("发送收文登记表成功");
                    getView().onSubmitSuccess();
                } else {
                    getView().showToast("发送收文登记表失败");
                }
            }
        });
    }

}
