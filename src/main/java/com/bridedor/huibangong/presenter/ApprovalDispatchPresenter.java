/*
 * Drives the approval dispatch screen. It fetches next-step options from the server and shows them
 * through the view. It keeps the last response so the view can ask which steps are selected. It
 * sends dispatch and countersign-deletion requests whose success reloads or closes the screen.
 * getSelectedStepsJson and hasSelectedSteps read the stored nextStep, so until loadNextSteps
 * succeeds they return an empty string and false.
 */
package com.bridedor.huibangong.presenter;

import com.bridedor.androidlib.util.AppUtils;
import com.bridedor.huibangong.base.BaseObjectObserver;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.CountersignContract;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.NextStepBean;
import com.bridedor.huibangong.model.bean.StatusBean;
import com.bridedor.huibangong.preferences.UserPreferences;

import java.util.ArrayList;
import java.util.HashSet;

public class ApprovalDispatchPresenter extends BasePresenter<CountersignContract.ApprovalView> implements CountersignContract.Presenter {
    private UserPreferences preferences;
    /**
     * Last next-step response. It is replaced on every successful loadNextSteps, including
     * responses whose check is not 1, and its list entries carry the isSelected flags read later.
     */
    private NextStepBean nextStep;

    public ApprovalDispatchPresenter(CountersignContract.ApprovalView view) {
        this.attachView(view);
        this.preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadNextSteps(String stepId, String flowId) {
        this.mServerApi.getNextStepOption(stepId, flowId).subscribe(new BaseObjectObserver(this.getView()) {
            @Override
            public void onSuccess(Object obj_data) {
                super.onSuccess(obj_data);
                nextStep = (NextStepBean) obj_data;
                // A check of 1 clears the view and adds one row per list entry in list order. Any
                // other value calls showNoSteps without clearing existing rows.
                if (nextStep.check == 1) {
                    getView().clearItems();
                    for (NextStepBean.ListBean item : nextStep.list) {
                        getView().addStepItem(item);
                    }
                } else {
                    getView().showNoSteps();
                }
            }
        });
    }

    @Override
    public void deleteCountersign(String flowStepsJson) {
        this.mServerApi.deleteApprovalCountersign(flowStepsJson).subscribe(new BaseObjectObserver(this.getView()) {
            @Override
            public void onSuccess(Object obj_data) {
                super.onSuccess(obj_data);
                StatusBean status = (StatusBean) obj_data;
                // Only status 1 counts as success and triggers a reload through the view. Any
                // other value shows a toast and leaves the list as it is.
                if (status.status == 1) {
                    // The cancelled steps drop out of the reloaded list.
                    getView().loadData();
                } else {
                    getView().showToast("分发失败");
                }
            }
        });
    }

    @Override
    public void dispatchApproval(String stepId, String flowId, String senderIds) {
        this.mServerApi.dispatchApproval(stepId, flowId, senderIds, "").subscribe(new BaseObjectObserver(this.getView()) {
            @Override
            public void onSuccess(Object obj_data) {
                super.onSuccess(obj_data);
                StatusBean status = (StatusBean) obj_data;
                // Status 1 closes the screen with a result. Any other status only shows a toast
                // and leaves the screen open.
                if (status.status == 1) {
                    getView().finishWithResult();
                } else {
                    getView().showToast("分发失败");
                }
            }
        });
    }

    @Override
    public String getSelectedStepsJson() {
        // Before any options are loaded this returns an empty string. Otherwise only entries
        // flagged isSelected become StepRef pairs, in list order, which go to AppUtils.toJson. For
        // example, with three entries where the first and third are selected, the JSON is built
        // from those two stepId/flowId pairs.
        String stepsJson;
        if (nextStep == null) {
            stepsJson = "";
        } else {
            ArrayList<StepRef> selectedSteps = new ArrayList<>();
            for (NextStepBean.ListBean step : nextStep.list) {
                if (step.isSelected) {
                    selectedSteps.add(new StepRef(step.stepId, step.flowId));
                }
            }
            stepsJson = AppUtils.toJson(selectedSteps);
        }
        return stepsJson;
    }

    @Override
    public boolean hasSelectedSteps() {
        // Returns true at the first flagged entry. Returns false when nothing is loaded or no
        // entry is selected.
        if (nextStep != null) {
            for (NextStepBean.ListBean step : nextStep.list) {
                if (step.isSelected) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String joinUserIds(HashSet<ContactsBean> selectedPerson) {
        // Each user_id is followed by '$', so the result ends with a separator. For example, ids 7
        // and 9 give "7$9$" or "9$7$", because HashSet iteration order is not fixed. An empty set
        // gives an empty string.
        StringBuffer notifiers = new StringBuffer();
        for (ContactsBean contact : selectedPerson) {
            notifiers.append(contact.user_id).append("$");
        }
        return notifiers.toString();
    }

    /**
     * Carries just the two ids of a selected step, so the JSON is built from these fields rather
     * than from the whole list entry.
     */
    private class StepRef {
        public String stepId;
        public String flowId;

        public StepRef(String stepId, String flowId) {
            this.stepId = stepId;
            this.flowId = flowId;
        }
    }
}
