/*
 * Registers a received document by checking the title for duplicates, fetching the document
 * number, uploading any chosen files and then sending the registration form with their ids. The
 * view calls checkTitleDuplicate first, which stores the chosen file paths. submitReceiveFile
 * later saves the form fields in instance fields, then either sends the form at once or posts the
 * files with xUtils and continues from the upload callback. The upload result reaches
 * submitReceiveFileFlow through submitWithFileIds, which holds the form back when the upload
 * failed. The option arrays for categories, retention periods and sender units are fixed in code.
 */
package com.bridedor.huibangong.presenter;

import com.google.gson.Gson;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ReceiveFileContract;
import com.bridedor.huibangong.model.bean.DocumentInfoBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UploadBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class ReceiveFilePresenter extends BasePresenter<ReceiveFileContract.View> implements ReceiveFileContract.Presenter {

    private UserPreferences preferences;

    public ReceiveFilePresenter(ReceiveFileContract.View view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }
    @Override
    public void loadDocumentInfo(String swtype, String year) {
        // Only a status equal to the string "1" passes the returned document number to the view.
        // Other statuses and errors leave the view unchanged.
        mServerApi.getDocumentInfo(swtype, year).subscribe(new BaseObjectObserver<DocumentInfoBean>(getView()) {
            @Override
            public void onSuccess(DocumentInfoBean documentInfoBean) {
                handleDocumentInfo(documentInfoBean);
            }

            public void handleDocumentInfo(DocumentInfoBean documentInfoBean) {
                super.onSuccess(documentInfoBean);
                if (documentInfoBean.status.equals("1")) {
                    getView().onFileCodeSelected(documentInfoBean.dcumentno);
                }
            }

            // Both error callbacks only defer to the base observer and make no extra view update.
            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            public void onWrong(int code, String msg) {
                super.onWrong(code, msg);

            }
        });
    }

    /**
     * Every argument is kept in a field because the form may be sent later from the upload
     * callback rather than from this call.
     */
    @Override
    public void submitReceiveFile(String type,
                                  String fromOrgan,
                                  String title,
                                  String receivers,
                                  String fileCode,
                                  String receiveNo,
                                  String receiveDate,
                                  String finishDate) {
        docType = type;
        this.fromOrgan = fromOrgan;
        docTitle = title;
        this.receiverIds = receivers;
        this.fileCode = fileCode;
        this.receiveNo = receiveNo;
        this.receiveDate = receiveDate;
        this.finishDate = finishDate;
        // The upload endpoint is rebuilt from the stored server address on every submit.
        uploadUrl = preferences.getServerUrl() + "/common/oa/upload.do";

        // selectedFiles is set by checkTitleDuplicate. Before that call it is null, and the form
        // goes out with null file ids.
        if (selectedFiles == null || selectedFiles.size() == 0) {
            submitReceiveFileFlow(null);
        } else {
            uploadRequest = new RequestParams(uploadUrl);
            // One file goes as a multipart body with part name "0". Several files are added as
            // body parameters named "0", "1", "2" and so on.
            if (selectedFiles.size() == 1) {
                List<KeyValue> params = new ArrayList<>();
                params.add(new KeyValue("0", new File(selectedFiles.get(0))));
                MultipartBody bodyParams = new MultipartBody(params, "UTF-8");
                uploadRequest.setRequestBody(bodyParams);
            } else {
                for (int i = 0; i < selectedFiles.size(); i++) {
                    uploadRequest.addBodyParameter(i + "", new File(selectedFiles.get(i)), "multipart/form-data");
                }
            }

            uploadFiles();
        }
    }

    @Override
    public void checkTitleDuplicate(String title, List<String> selectedFiles) {
        // The kept paths are used by the next submitReceiveFile, whatever this check reports.
        this.selectedFiles = selectedFiles;
        mServerApi.checkReceiveFileTitleSame(title).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean statusBean) {
                handleTitleCheck(statusBean);
            }

            public void handleTitleCheck(StatusBean statusBean) {
                super.onSuccess(statusBean);
                // The view gets the inverse of the server flag: status 1 is reported as false and
                // any other status as true.
                getView().onTitleCheckResult(statusBean.status != 1);
            }
        });
    }

    @Override
    public String[] getFileCategories() {
        return new String[]{"正规", "杂件", "会议", "资料"};
    }

    @Override
    public String[] getRetentionPeriods() {
        return new String[]{"永久", "长期", "短期"};
    }

    @Override
    public String[] getSenderUnits() {
        return new String[]{"示例单位甲", "示例单位乙"};
    }

    /**
     * Maps the four category names from getFileCategories to their prefixes; any other name yields
     * an empty string.
     */
    @Override
    public String convertDocTypePrefix(String fileType) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);// 获取年份
        int month = (int) (Math.random() * 100);
        StringBuffer buffer = new StringBuffer();

        switch (fileType) {
            case "正规":
                buffer.append("设正");
                break;
            case "杂件":
                buffer.append("设杂");
                break;
            case "会议":
                buffer.append("设会");
                break;
            case "资料":
                buffer.append("设资");
                break;
        }

        return buffer.length() == 0 ? "" : buffer.toString();
    }

    private String docType;
    private String fromOrgan;
    private String docTitle;
    private String receiverIds;
    private String fileCode;
    private String receiveNo;
    private String receiveDate;
    private String finishDate;
    /**
     * Set by checkTitleDuplicate and read by submitReceiveFile.
     */
    private List<String> selectedFiles;
    private String uploadUrl = null;

    private void uploadFiles() {
        // xUtils posts asynchronously, so the form is sent from these callbacks rather than from
        // submitReceiveFile.
        x.http().post(uploadRequest, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.logInfo("result----=" + result);

                // Gson parses the response text into UploadBean. Status 1 passes the returned
                // fileIds on, and any other status counts as a failed upload.
                UploadBean uploadBean = new Gson().fromJson(result, UploadBean.class);
                if (uploadBean.status == 1) {
                    submitWithFileIds(uploadBean.fileIds);
                } else {
                    // The literal "null" is a marker of a failed upload, for which submitWithFileIds
                    // sends no flow.
                    submitWithFileIds("null");
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logInfo("utils---onError----=" + ex.toString());

                submitWithFileIds("null");
            }

            // A cancelled upload reaches neither submit path, so the form is not sent.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private RequestParams uploadRequest;

    private void submitWithFileIds(String attachIds) {
        // The "null" marker of a failed upload stops the flow: it is not sent without its files.
        // Other ids pass through unchanged, and a null attachIds throws here.
        if (uploadFailed(attachIds)) {
            return;
        }
        submitReceiveFileFlow(attachIds);
    }

    /**
     * Sends the saved form fields with fileIds, which is null when no files were chosen. Status 1
     * toasts success and calls onSubmitSuccess, while another status only toasts.
     */
    private void submitReceiveFileFlow(String fileIds) {
        LogUtils.logInfo("path--=" + uploadUrl);

        mServerApi.sendReceiveFileFlow(preferences.getUserId(),
                docType,
                fromOrgan,
                docTitle,
                receiverIds,
                fileCode,
                receiveNo,
                receiveDate,
                finishDate,
                fileIds).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean statusBean) {
                handleFlowResponse(statusBean);
            }

            public void handleFlowResponse(StatusBean statusBean) {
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
