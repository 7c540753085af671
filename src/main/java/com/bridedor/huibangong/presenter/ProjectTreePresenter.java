/*
 * Fetches a project tree of the given type from the stored server and passes the parsed result to
 * the view. The request goes through StringRequester on the application's shared request queue.
 * Gson parses the reply text into ProjectListBean before showProjectNodes is called.
 */
package com.bridedor.huibangong.presenter;

import com.google.gson.Gson;
import com.bridedor.huibangong.CustomApplication;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.ProjectTreeContract;
import com.bridedor.huibangong.model.bean.ProjectListBean;
import com.bridedor.huibangong.network.StringRequester;
import com.bridedor.huibangong.preferences.UserPreferences;

public class ProjectTreePresenter extends BasePresenter<ProjectTreeContract.ProjectTreeView>
        implements ProjectTreeContract.ProjectTreeActions {
    private UserPreferences preferences;

    public ProjectTreePresenter(ProjectTreeContract.ProjectTreeView view) {
        super();
        super.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadProjectTree(int type) {
        StringRequester requester = new StringRequester(CustomApplication.getRequestQueue());
        // The type goes in the query string even though the request is a POST, so type 2 asks for
        // "<server>/common/tree/getTreeMsg.do?type=2".
        String url = preferences.getServerUrl() + "/common/tree/getTreeMsg.do?type=" + type;
        requester.postString(url, new StringRequester.StringCallback() {
            @Override
            public void onSuccess(String response) {
                // Parse or view exceptions are caught here. On a malformed response or a request
                // failure, showProjectNodes is never called and the view keeps its current state.
                try {
                    ProjectListBean projectListBean = new Gson().fromJson(response, ProjectListBean.class);
                    getView().showProjectNodes(projectListBean);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
