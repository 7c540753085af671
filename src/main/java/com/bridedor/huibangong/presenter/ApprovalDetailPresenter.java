/*
 * Drives the approval detail screen: loadApprovalDetail fetches one step's form, builds a row view
 * per table field, applies flow-specific row behaviour, and fills the opinion, option, signature,
 * attachment and step-position parts of the view. The fetched bean is kept in approvalDetail,
 * which buildTableBeanJson reads later. So submitApproval only has form data to send after a
 * detail load has succeeded; before that the JSON is an empty string. The other methods each make
 * one server call and react to its status: enabling or performing a return to the previous step,
 * showing returned messages, adding labor contracts, or choosing between the countersign screen
 * and the next-step screen.
 */
package com.bridedor.huibangong.presenter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ApprovalContract;
import com.bridedor.huibangong.model.bean.ApprovalDetailBean;
import com.bridedor.huibangong.model.bean.BackMessageBean;
import com.bridedor.huibangong.model.bean.LaborContractBean;
import com.bridedor.huibangong.model.bean.NextStepBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.model.bean.UploadTableBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.fragment.UndoApprovalAdviseFragment;
import com.bridedor.huibangong.ui.views.TableRowBuilder;
import com.bridedor.huibangong.utils.LogUtils;
import com.bridedor.huibangong.utils.SignUtils;
import com.bridedor.huibangong.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ApprovalDetailPresenter extends BasePresenter<ApprovalContract.ApprovalView> implements ApprovalContract.ApprovalPresenter {
    private UserPreferences preferences;

    /**
     * Set on each successful detail load and read by buildTableBeanJson. It stays null until the
     * first load succeeds.
     */
    private ApprovalDetailBean approvalDetail;

    public ApprovalDetailPresenter(ApprovalContract.ApprovalView view) {
        attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadApprovalDetail(final String stepId, String flowInstUid, String fileInstUid, final String currentStatus) {
        final String url = preferences.getServerUrl() + "/task/running/showTask.do?stepId=" + stepId + "&flowId=" + flowInstUid + "&messageId=" + fileInstUid;
        LogUtils.logInfo("getApprovalDetail--------url=" + url);
        mServerApi.getApprovalDetail(stepId, flowInstUid, fileInstUid).subscribe(new BaseObjectObserver<ApprovalDetailBean>(getView()) {
            @Override
            public void onSuccess(ApprovalDetailBean approvalDetailBean) {
                super.onSuccess(approvalDetailBean);
                // This presenter requires its view to be an UndoApprovalAdviseFragment, because it
                // reads that fragment's driver phone and name lists and its fragment manager. Any
                // other view type makes these casts throw ClassCastException.
                List<String> driverNumbers = ((UndoApprovalAdviseFragment) getView()).driverPhones;
                List<String> driverNames = ((UndoApprovalAdviseFragment) getView()).driverNames;
                FragmentManager manager = ((UndoApprovalAdviseFragment) getView()).getViewFragmentManager();
                List<View> rowViews = new ArrayList<View>();
                approvalDetail = approvalDetailBean;
                // Rows are added to the view in server order and also collected in rowViews.
                // applyTypeRules finds rows by their position counted from the end of this list,
                // so the order must be kept.
                for (int i = 0; i < approvalDetailBean.tableBean.size(); i++) {
                    ApprovalDetailBean.TableBean bean = approvalDetailBean.tableBean.get(i);

                    new TableRowBuilder(driverNumbers, driverNames, manager);
                    View rowView = TableRowBuilder.createRowView(getView().getContext(), getView().getViewFragmentManager(), bean, currentStatus);
                    rowView.setTag(bean.display_name);

                    getView().addTableRow(rowView);
                    rowViews.add(rowView);
                }
                applyTypeRules(getView().getFlowName(), rowViews);


                // The opinion and option sections show only when the server sends a non-empty
                // display label. buildTableBeanJson uses the same two checks to decide whether to
                // upload their values.
                getView().setOpinionVisible(!TextUtils.isEmpty(approvalDetailBean.tag.opinion_display));
                getView().setOptionVisible(!TextUtils.isEmpty(approvalDetailBean.tag.option_display));
                getView().setOpinionValue(approvalDetailBean.tag.opinion_value);
                getView().setOpinionLabel(approvalDetailBean.tag.opinion_display);
                getView().setOptionLabel(approvalDetailBean.tag.option_display);


                // The signature line is the stored user name, two spaces, then the unpadded
                // year-month-day from currentDate.
                getView().setSignInfo(preferences.getUserName() + "  " + currentDate());

                for (int i = 0; i < approvalDetailBean.attach.size(); i++) {
                    ApprovalDetailBean.AttachBean bean = approvalDetailBean.attach.get(i);
                    // Each attachment link is the configured server URL with the attachment's
                    // download path appended.
                    getView().addAttachment(bean.file_name, preferences.getServerUrl() + bean.download);
                }

                if (!approvalDetailBean.isLastStep) {
                    getView().onNotLastStep();
                } else {
                    getView().onLastStep();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void checkBackToPreStep(String uid) {
        mServerApi.isBackToPreStep(uid).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean t) {
                super.onSuccess(t);

                // Only status 1 enables the back action; any other status leaves the view
                // unchanged.
                if (t.status == 1) {
                    getView().enableBackToPreStep();
                }
            }
        });
    }

    @Override
    public void checkBackMessage(String uid, String typeValue) {
        mServerApi.checkBackMessage(uid, typeValue).subscribe(new BaseObjectObserver<BackMessageBean>(getView()) {
            @Override
            public void onSuccess(BackMessageBean t) {
                super.onSuccess(t);
                // The returned messages are shown only on status 1.
                if (t.status == 1) {
                    getView().showBackMessages(t.message);
                }
            }
        });
    }

    @Override
    public void submitApproval(final Fragment fragment, final String stepId, final String flowInstUid, final String messageUid) {
        mServerApi.getNextStepOption(stepId, flowInstUid).subscribe(new BaseObjectObserver<NextStepBean>(getView()) {
            @Override
            public void onSuccess(NextStepBean t) {
                super.onSuccess(t);
                // When check is 1 the countersign screen opens, with a flag telling whether the
                // flow name equals "收文流程". Otherwise the current form is serialized and passed,
                // together with the step, flow and message ids, to the next-step selection screen.
                if (t.check == 1) {
                    //跳转加签
                    ActivityNavigator.startApprovalCountersignActivity(getView().getContext(), fragment, stepId, flowInstUid, getView().getFlowName().equals("收文流程"));
                } else {
                    String tableJson = buildTableBeanJson();
                    LogUtils.logInfo("getTableBeanJson()=" + buildTableBeanJson());
                    ActivityNavigator.startSelectNextStepActivity(getView().getContext(), stepId, flowInstUid, messageUid, tableJson);
                }
            }
        });
    }

    @Override
    public void goBackToPreStep(String uid, String nodeValue, String typeValue) {
        mServerApi.goBackToPreStep(uid, nodeValue, typeValue).subscribe(new BaseObjectObserver<StatusBean>(getView()) {
            @Override
            public void onSuccess(StatusBean t) {
                super.onSuccess(t);
                // Status 1 shows the success toast and then calls onBackToPreStepSuccess. Any
                // other status shows the failure toast only.
                if (t.status == 1) {
                    getView().showToast("回退操作成功");
                    getView().onBackToPreStepSuccess();
                } else {
                    getView().showToast("回退操作失败");
                }
            }
        });
    }

    @Override
    public void loadLaborContract(String stepId, String flowInstUid) {
        mServerApi.getLaborContractInfo(stepId, flowInstUid).subscribe(new BaseObjectObserver<LaborContractBean>(getView()) {
            @Override
            public void onSuccess(LaborContractBean t) {
                super.onSuccess(t);
                // Nothing is added for a non-1 status or a null contract list.
                if (t.status == 1 && t.contracts != null) {
                    for (LaborContractBean.ContractsBean bean : t.contracts) {
                        getView().addLaborContract(bean);
                    }
                }
            }
        });
    }

    /**
     * Serializes the form into a JSON list of UploadTableBean name/value pairs. Read-only fields
     * are skipped, but the "operator" value is remembered whether or not it is read-only. The
     * signature, opinion and option entries are appended last. Returns "" when no detail has been
     * loaded yet.
     */
    public String buildTableBeanJson() {
        if (approvalDetail == null) return "";
        List<UploadTableBean> beanList = new ArrayList<>();
        String operator = null;
        for (ApprovalDetailBean.TableBean bean : approvalDetail.tableBean) {
            if (bean.field_name.equals("operator")) operator = bean.field_value;
            if (!bean.readOnly) {
                if (bean.field_name.equals("operatorsign")) {
                    // The operatorsign value keeps every '-' segment after the first and puts the
                    // operator value in place of the first one. With operator "u2" and value
                    // "u1-a-b" the upload value is "u2-a-b". The operator is only known here if
                    // its field comes before operatorsign in tableBean.
                    String[] pathParts = bean.field_value.split("-");
                    String path = operator;
                    for (int i = 1; i < pathParts.length; i++) {
                        path += "-" + pathParts[i];
                    }
                    beanList.add(new UploadTableBean(bean.field_name, path));
                    continue;
                }
                beanList.add(new UploadTableBean(bean.field_name, bean.field_value));
            }
        }
        // When the tag names a signature field, its value is the user id, a '$', and
        // SignUtils.getSignValue().
        if (!StringUtils.isEmpty(approvalDetail.tag.sign_name)) {
            beanList.add(new UploadTableBean(approvalDetail.tag.sign_name, preferences.getUserId() + "$" + SignUtils.getSignValue()));
        }

        if (!TextUtils.isEmpty(approvalDetail.tag.opinion_display))
            beanList.add(new UploadTableBean(approvalDetail.tag.opinion_name, getView().getOpinion()));
        // The option value is turned into a string with + "", whatever type getOption returns.
        if (!TextUtils.isEmpty(approvalDetail.tag.option_display))
            beanList.add(new UploadTableBean(approvalDetail.tag.option_name, getView().getOption() + ""));

        return AppUtils.toJson(beanList);
    }


    /**
     * Removes every '-' and parses what is left as an int. It returns 0 when parsing fails, for
     * example on empty or non-numeric text or an out-of-range number. "1-02-03" becomes "10203",
     * which gives 10203. Zero-padded values of equal length therefore compare in the same order as
     * their text.
     */
    private int parseIntSafe(String content) {
        content = content.replace("-", "");
        int result = 0;
        try {
            result = Integer.valueOf(content);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Calendar.MONTH counts from zero, so one is added. The parts are not zero-padded, so
     * single-digit months and days stay one digit long.
     */
    private String currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Only the flow name "督办管理" gets extra behaviour, the delay listeners on the last four rows.
     */
    private void applyTypeRules(String type, List<View> rows) {
        switch (type) {
            case "督办管理":
                bindDelayListeners(rows);
                break;
        }

        if (type.equals("督办管理")) {
            if (rows.size() < 4) return;
        }
    }

    // The last four rows are compared and the status row is filled from the other three.
    private void bindDelayListeners(List<View> rows) {
        // With fewer than four rows nothing is bound.
        if (rows.size() < 4) return;

        final TextView startTv, endTv, delayTv, statusTv;
        startTv = (TextView) rows.get(rows.size() - 4).findViewById(R.id.tv_ItemContent);
        endTv = (TextView) rows.get(rows.size() - 3).findViewById(R.id.tv_ItemContent);
        delayTv = (TextView) rows.get(rows.size() - 2).findViewById(R.id.tv_ItemContent);
        statusTv = (TextView) rows.get(rows.size() - 1).findViewById(R.id.tv_ItemContent);

        // The status row is disabled. Its text is set by the two listeners below.
        statusTv.setEnabled(false);
        // With an empty start row no listener is attached, so the status is never recomputed.
        if (TextUtils.isEmpty(startTv.getText().toString())) return;

        endTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the end row is cleared, the status becomes "申请延期" if the delay row has
                // text; otherwise it is left as it is.
                String end = s.toString();
                if (TextUtils.isEmpty(end)) {
                    if (!TextUtils.isEmpty(delayTv.getText().toString()))
                        statusTv.setText("申请延期");
                    return;
                }

                String start = startTv.getText().toString();
                // The end is compared with the start as parsed ints. Start "2-01" gives 201 and
                // end "2-05" gives 205, so the status becomes "超期完成". An equal or earlier end
                // gives "按期完成".
                if (parseIntSafe(end) > parseIntSafe(start)) {
                    statusTv.setText("超期完成");
                } else {
                    statusTv.setText("按期完成");
                }
            }
        });

        delayTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String delay = s.toString();
                // Any non-empty delay text sets "申请延期". This overrides the end comparison until
                // the end row changes again.
                if (TextUtils.isEmpty(delay)) return;

                statusTv.setText("申请延期");
            }
        });
    }
}
