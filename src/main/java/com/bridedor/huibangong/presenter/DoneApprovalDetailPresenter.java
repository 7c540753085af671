/*
 * Drives the done-approval detail view through four server calls. loadApprovalDetail fills info
 * rows and attachment links. loadApprovalLog sets the creator, adds every log entry, records the
 * latest dispatch opinion and passes the last entry's act to showStatus. For an unfinished
 * approval, showStatus starts loadCurrApprovalStep, and for received documents also
 * checkDispatchStatus, whose reply turns the status label into a link to the dispatch screen. The
 * callbacks share three colours and dispatchOpinion, and the opinion only holds a value once a log
 * reply has been handled.
 */
package com.bridedor.huibangong.presenter;

import android.content.Context;
import android.view.View;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ApprovalContract;
import com.bridedor.huibangong.model.bean.ApprovalDetailBean;
import com.bridedor.huibangong.model.bean.ApprovalLogBean;
import com.bridedor.huibangong.model.bean.CurrApprovalStepBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.utils.LogUtils;

/**
 * Detail screen presenter. It loads the fields, the attachments, the log and the current step,
 * then sets the status label. It offers dispatch when the view allows it.
 */
public class DoneApprovalDetailPresenter extends BasePresenter<ApprovalContract.DoneDetailView> implements ApprovalContract.DoneDetailPresenter {

    /**
     * The server URL is read from here each time attachment links are built, so a changed address
     * shows up on the next load.
     */
    private UserPreferences preferences;
    /**
     * These three fields hold resolved colour ints; they are set once in the constructor and used
     * only for the status label.
     */
    private int lightBlueColor;
    private int redColor;
    private int greenColor;

    /**
     * The view must already be able to give a Context here, for both the preferences and the
     * colour lookups.
     */
    public DoneApprovalDetailPresenter(ApprovalContract.DoneDetailView view) {
        attachView(view);

        preferences = UserPreferences.getInstance(view.getContext());

        // Colours are resolved once, so showStatus can pass plain ints. The view is already
        // attached by the line above.
        lightBlueColor = getView().getContext().getResources().getColor(R.color.textLightBlue);
        redColor = getView().getContext().getResources().getColor(R.color.textDefaultRed);
        greenColor = getView().getContext().getResources().getColor(R.color.textDefaultGreen);



        // Stays empty unless a log entry whose act_name contains "文员分发" is found. The dispatch
        // screen then receives the empty value.
        dispatchOpinion = "";

    }


    // 加载细节内容
    @Override
    public void loadApprovalDetail(String stepId, String flowId, Context context) {
        // The third argument is always null, and the context parameter is not used.
        mServerApi.getApprovalDetail(stepId, flowId, null)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object data) {
                        // The observer is raw, so the reply arrives as Object and is cast here; a
                        // reply of another type throws ClassCastException.
                        showDetail((ApprovalDetailBean) data);
                    }

                    // showDetail is a public method of the anonymous observer and is reached only
                    // through onSuccess.
                    public void showDetail(ApprovalDetailBean detail) {
                        // The base observer's onSuccess runs first, then the rows are added.
                        super.onSuccess(detail);
                        // A null table or attachment list is skipped.
                        if (detail.tableBean != null) {
                            for (ApprovalDetailBean.TableBean row : detail.tableBean) {
                                // Rows are appended in server order; nothing here clears rows left
                                // by an earlier call.
                                getView().addInfoRow(row.display_name, row.display_value);
                            }
                        }

                        if (detail.attach != null) {
                            for (ApprovalDetailBean.AttachBean attach : detail.attach) {
                                // The link is the stored server URL with the attachment's relative
                                // download path appended, unchanged.
                                getView().addAttachmentRow(attach.file_name, preferences.getServerUrl() + attach.download);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both failure paths only delegate to the base observer, so no rows are
                        // added on failure.
                        super.onError(e);
                    }

                    @Override
                    public void onWrong(int status, String msg) {
                        super.onWrong(status, msg);
                    }
                });
    }

    // 构建日志
    @Override
    public void loadApprovalLog(String stepId, String flowId) {
        // Uses the same raw-observer pattern: the Object reply is cast to ApprovalLogBean.
        mServerApi.getApprovalLogList(stepId, flowId)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object data) {
                        showApprovalLog((ApprovalLogBean) data);
                    }

                    public void showApprovalLog(ApprovalLogBean logBean) {
                        super.onSuccess(logBean);
                        // A null or empty log does nothing: no deal user, no log rows and no
                        // status label.
                        if (logBean.log != null && logBean.log.size() > 0) {

                            // 处理日志
                            ApprovalLogBean.LogBean firstBean = logBean.log.get(0);
                            // Only the first entry's deal_user is shown.
                            getView().setCreatorName(firstBean.deal_user);
                            // Every entry, including the first, is added to the view in list
                            // order.
                            for (ApprovalLogBean.LogBean logItem : logBean.log) {
                                getView().addApprovalLog(logItem);
                                // The test is contains, not equals, so any act_name holding this
                                // text anywhere matches.
                                if (logItem.act_name.contains("文员分发")) {
                                    // Later matching entries overwrite earlier ones, so the last
                                    // match's opinion is kept.
                                    dispatchOpinion = logItem.opinion;
                                }
                            }

                            // 处理标签
                            ApprovalLogBean.LogBean lastBean = logBean.log.get(logBean.log.size() - 1);

                            // The last entry's act_name decides the status label.
                            showStatus(lastBean.act_name,stepId,flowId);
                        }
                    }
                });
    }

    // 加载当前流程步骤
    public void loadCurrApprovalStep(String flowId) {
        // Logs a fixed tag before each current-step request.
        LogUtils.logInfo("getCurrApprovalStep");
        // Within this class, this is started from the default branch of showStatus.
        mServerApi.getCurrApprovalStep(flowId)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object data) {
                        showCurrStep((CurrApprovalStepBean) data);
                    }

                    public void showCurrStep(CurrApprovalStepBean data) {
                        super.onSuccess(data);
                        // The step is displayed only when at least one step exists.
                        if (data.step != null && data.step.size() > 0) {
                            // The whole bean, not just its first step, goes to the view.
                            getView().addCurrentStatus(data);
                        }
                    }
                });
    }

    // 判断分发状态
    public void checkDispatchStatus(String stepId,String flowId){
        // Only flowId is sent. stepId is kept for the dispatch screen.
        mServerApi.isDispatchApproval(flowId)
                .subscribe(new BaseObjectObserver(getView()) {
                    @Override
                    public void onSuccess(Object data) {
                        showDispatchStatus((StatusBean) data);
                    }

                    public void showDispatchStatus(StatusBean status) {
                        // The returned status is not inspected. Every success replaces the label
                        // with the clickable "分发到其他单位" entry.
                        super.onSuccess(status);

                        // Light blue is reused here, so the dispatch link has the colour of the
                        // in-progress label it replaces.
                        getView().setStatusText("分发到其他单位", lightBlueColor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dispatchOpinion is read when the user clicks, not when the reply
                                // arrives.
                                ActivityNavigator.startDispatchApprovalActivity(getView().getContext(),dispatchOpinion,stepId,flowId);
                            }
                        });

                    }
                });
    }

    // 处理审批状态
    private void showStatus(String actName, String stepId, String flowId) {
        // The label depends on the last act. "发布" and "完成" are green, "不同意" is red, and anything
        // else is in progress (light blue).
        String statusString;
        int statusColor;

        // The match is exact and case-sensitive: "发布" is green, but "已发布" falls to the default
        // branch and shows as in progress.
        switch (actName) {
            case "发布":
                statusString = "(已发布)";
                statusColor = greenColor;
                break;
            case "完成":
                statusString = "(已完成)";
                statusColor = greenColor;
                break;
            case "不同意":
                statusString = "(已拒绝)";
                statusColor = redColor;
                break;
            default:
                // Only unfinished approvals load the current step, and flowId is what gets passed
                // here.
                loadCurrApprovalStep(flowId);

                statusString = "(审批中)";
                statusColor = lightBlueColor;
                
                // isReceiveDocument is asked now, but the dispatch label only arrives with a later
                // reply.
                if(getView().isReceiveDocument()){
                    // Example: for an in-progress received document, three things happen here: a
                    // step request, a dispatch request, and the light-blue label set below.
                    checkDispatchStatus(stepId,flowId);
                }

                break;
        }

        // This runs in every branch. A checkDispatchStatus reply that arrives afterwards replaces
        // this label.
        getView().setStatusText(statusString, statusColor, null);
    }

    /**
     * Read by the dispatch link's click handler. It is written in the constructor and by each log
     * reply that has a matching entry.
     */
    private String dispatchOpinion;

}
