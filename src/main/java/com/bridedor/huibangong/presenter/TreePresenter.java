/*
 * Fetches a node tree of the given type from the stored server and passes it to the view. The
 * request goes through StringRequester on the application's shared request queue, and the reply is
 * parsed with Gson into NodesBean before showNodes is called.
 */
package com.bridedor.huibangong.presenter;

import com.google.gson.Gson;
import com.bridedor.huibangong.CustomApplication;
import com.bridedor.huibangong.base.BasePresenter;
import com.bridedor.huibangong.contract.NodesContract;
import com.bridedor.huibangong.model.bean.NodesBean;
import com.bridedor.huibangong.network.StringRequester;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.utils.LogUtils;

public class TreePresenter extends BasePresenter<NodesContract.TreeView> implements NodesContract.Presenter{

    private UserPreferences preferences;

    public TreePresenter(NodesContract.TreeView view) {
        super();
        super.attachView(view);
        preferences = UserPreferences.getInstance(view.getContext());
    }

    @Override
    public void loadTree(int type) {
        StringRequester requester = new StringRequester(CustomApplication.getRequestQueue());
        // The type is carried in the query string of a POST, so type 3 requests
        // "<server>/common/tree/getTreeMsg.do?type=3".
        String url = preferences.getServerUrl() + "/common/tree/getTreeMsg.do?type=" + type;
        LogUtils.logInfo(url);
        requester.postString(url, new StringRequester.StringCallback() {
            @Override
            public void onSuccess(String response) {
                // Parse or view exceptions are caught here. On a malformed response or a request
                // failure, showNodes is never called and the view keeps its current state.
                try {
                    NodesBean nodesBean = new Gson().fromJson(response, NodesBean.class);
                    getView().showNodes(nodesBean);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
