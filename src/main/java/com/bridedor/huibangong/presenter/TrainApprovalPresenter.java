/*
 * Submits a training-approval form with optional file attachments, and offers fixed option lists
 * and a contact-id joiner for the form's pickers. submitTrainApproval stores the map and paths in
 * fields and either uploads the files first or sends the form right away with an empty "attach".
 * After an upload, the xUtils callback passes the returned ids or the "null" marker to
 * attachUploadedFiles. That method adds the ids to the stored map and calls
 * submitTrainApprovalForm only on success.
 */
package com.bridedor.huibangong.presenter;

import com.google.gson.Gson;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.TrainApprovalContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;
import com.bridedor.huibangong.model.bean.UploadBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class TrainApprovalPresenter extends BasePresenter<TrainApprovalContract.View>
        implements TrainApprovalContract.Presenter {

    private UserPreferences prefs;
    /**
     * Recomputed from the preferences base URL at the start of every submit.
     */
    private String uploadUrl = null;
    private RequestParams request;
    /**
     * Held as a field because the asynchronous upload callback must add "attach" to this same map
     * before the form is sent.
     */
    private HashMap<String, String> params;
    private List<String> filePaths;

    public TrainApprovalPresenter(TrainApprovalContract.View view) {
        attachView(view);
        prefs = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void submitTrainApproval(HashMap<String, String> data, List<String> paths) {
        filePaths = paths;
        params = data;
        uploadUrl = prefs.getBaseUrl() + "/common/oa/upload.do";
        // With zero paths no upload happens: "attach" becomes "" and the form is sent immediately.
        if (filePaths.size() != 0) {
            request = new RequestParams(uploadUrl);
            // 大于1张图片使用表单模式发送
            if (filePaths.size() == 1) {
                List<KeyValue> files = new ArrayList<>();
                files.add(new KeyValue("0", new File(filePaths.get(0))));
                MultipartBody requestBody = new MultipartBody(files, "UTF-8");
                request.setRequestBody(requestBody);
            } else {
                for (int i = 0; i < filePaths.size(); i++) {
                    request.addBodyParameter(i + "", new File(filePaths.get(i)), "multipart/form-data");
                }
            }
            //执行上传图片
            uploadFiles();
        } else {
            params.put("attach", "");
            submitTrainApprovalForm();
        }
    }

    @Override
    public void loadTrainThemeId() {
        mServerApi.getTrainThemeId()
                .subscribe(new BaseObjectObserver<TrainThemeIdBean>(getView()) {
                    @Override
                    public void onSuccess(TrainThemeIdBean bean) {
                        super.onSuccess(bean);
                    }
                });
    }

    @Override
    public String[] getPlanTypes() {
        // Each option getter returns a new array per call, so callers can modify the result
        // freely.
        return new String[]{"计划内", "计划外"};
    }

    @Override
    public String[] getTrainTypes() {
        return new String[]{"内训", "外训"};
    }

    @Override
    public String[] getFormatTypes() {
        return new String[]{"授课", "讲座", "交流", "其他"};
    }

    @Override
    public String[] getAssessmentTypes() {
        return new String[]{"考试", "考核", "问卷", "评估", "现场检查", "其他"};
    }

    @Override
    public String joinUserIds(Set<ContactsBean> set) {
        StringBuffer sb = new StringBuffer();
        // Appends "$" after every id, so ids 4 and 9 give "4$9$" in the set's iteration order, and
        // an empty set gives "".
        for (ContactsBean bean : set) {
            sb.append(bean.user_id).append("$");
        }
        return sb.toString();
    }

    @Override
    public String getUserId() {
        return prefs.getUserId();
    }

    /**
     * 执行上传图片
     */
    private void uploadFiles() {
        x.http().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // The response body is parsed with Gson into UploadBean, and its status selects
                // between the real ids and the failure marker.
                UploadBean bean = new Gson().fromJson(result, UploadBean.class);
                // Status 1 passes the uploaded ids on. Any other status, like a failed request,
                // sends no form.
                if (bean.status == 1) {
                    attachUploadedFiles(bean.fileIds);
                } else {
                    attachUploadedFiles("null");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error during the upload is treated like a non-1 status, so no approval form
                // is sent.
                attachUploadedFiles("null");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    /**
     * 将上传成功后的属性添加进表单
     */
    private void attachUploadedFiles(String fileIds) {
        // The string "null" marks a failed upload: the form is not sent without its files.
        if (uploadFailed(fileIds)) {
            return;
        }
        // Any "attach" value already in the map is replaced by the server-assigned ids.
        params.put("attach", fileIds);
        submitTrainApprovalForm();
    }

    /**
     * 发送培训审批申请表
     */
    private void submitTrainApprovalForm() {
        // Logs the whole field map, including "attach", just before it is sent.
        LogUtils.logInfo("map---=" + params);
        mServerApi.sendLearnApprovalFlow(params)
                .subscribe(new BaseObjectObserver<StatusBean>(getView()) {
                    @Override
                    public void onSuccess(StatusBean bean) {
                        super.onSuccess(bean);
                        // Status 1 is the only success; it shows the success toast and calls
                        // onSubmitSuccess, while other values only show the failure toast.
                        if (bean.status == 1) {
                            getView().showToast("发送培训审批申请成功");
                            getView().onSubmitSuccess();
                        } else {
                            getView().showToast("发送培训审批申请失败");
                        }
                    }
                });
    }

}
