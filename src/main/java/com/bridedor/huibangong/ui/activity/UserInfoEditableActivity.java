/*
 * Shows a profile screen whose fields are filled by a presenter, and lets only the phone and mail
 * fields be edited and saved. The base activity drives the lifecycle hooks. createPresenter builds
 * a UserInfoEditPresenter bound to this view, and initViews binds the text fields and locks them.
 * onFirstVisible then asks the presenter to load data, which comes back through the view
 * contract's set methods. A title-bar button switches between edit and save modes; leaving edit
 * mode sends the mail and phone text to saveUserInfo, and onFinish closes the screen.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.UserInfoContract;
import com.bridedor.huibangong.presenter.UserInfoEditPresenter;
import com.umeng.analytics.MobclickAgent;

public class UserInfoEditableActivity extends BaseActivity implements UserInfoContract.UserInfoView {

    private TextView userName;
    private TextView gender;
    private TextView age;
    private TextView joinType;
    private TextView deptName;
    private TextView job;
    private TextView joinDate;
    private TextView experience;
    private TextView workType;
    private TextView mobilePhone;
    private TextView mail;
    /**
     * True while the phone and mail fields are enabled; it starts false from initVariables and is
     * flipped only by the title bar's right button.
     */
    private boolean editing;

    @Override
    protected Object createPresenter() {
        // Delegates to the protected factory, so a subclass can supply a different
        // UserInfoPresenter.
        return createUserInfoPresenter();
    }

    @Override
    protected void initVariables() {
        editing = false;
    }

    @Override
    protected void initMobclickAgent() {
        MobclickAgent.onResume(this);
    }

    @Override
    protected void pauseMobclickAgent() {
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_user_info_editable;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        initTitleBar();

        userName = (TextView) findViewFromLayout(R.id.et_UserName);
        gender = (TextView) findViewFromLayout(R.id.et_UserGender);
        age = (TextView) findViewFromLayout(R.id.et_UserAge);
        joinType = (TextView) findViewFromLayout(R.id.et_UserJoinType);
        deptName = (TextView) findViewFromLayout(R.id.et_UserDeptname);
        job = (TextView) findViewFromLayout(R.id.et_UserJob);
        joinDate = (TextView) findViewFromLayout(R.id.et_UserJoinDate);
        experience = (TextView) findViewFromLayout(R.id.et_UserExperience);
        workType = (TextView) findViewFromLayout(R.id.et_UserWorkType);
        mobilePhone = (TextView) findViewFromLayout(R.id.et_UserMobilePhone);
        mail = (TextView) findViewFromLayout(R.id.et_UserMail);

        // Must run after the lookups above, since it dereferences mobilePhone and mail; only those
        // two fields are ever toggled, and the others keep whatever state the layout gives them.
        setFieldsEnabled(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // Loading starts only once the screen is first visible, and the loading dialog goes up
        // before loadUserInfo is called so it covers the request.
        showLoadingDialog(null);
        ((UserInfoContract.UserInfoPresenter) getPresenter()).loadUserInfo();
    }

    protected UserInfoContract.UserInfoPresenter createUserInfoPresenter() {
        return new UserInfoEditPresenter(this);
    }

    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        ((TextView) titleBar.findViewById(R.id.tv_TitleName)).setText("个人资料");

        titleBar.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final TextView rightText = (TextView) titleBar.findViewById(R.id.tv_Right);
        rightText.setText("编辑");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the mode. The first tap enables the two fields, relabels the
                // button with the save text and focuses the phone field. The second tap locks them
                // again, restores the edit label, shows the loading dialog and passes mail first,
                // then phone, to saveUserInfo.
                editing = !editing;
                if (editing) {
                    setFieldsEnabled(true);
                    rightText.setText("保存");
                    // Focus goes to the phone field so typing can start without another tap.
                    mobilePhone.requestFocus();
                } else {
                    setFieldsEnabled(false);
                    rightText.setText("编辑");
                    // The fields are locked before the save request, so the values sent are the
                    // ones shown when save was tapped.
                    showLoadingDialog(null);
                    ((UserInfoContract.UserInfoPresenter) getPresenter()).saveUserInfo(mail.getText().toString(),
                            mobilePhone.getText().toString());
                }
            }
        });
    }

    @Override
    public void setUserName(String userName) {
        // Each setter writes the presenter's string straight into its bound field, so initViews
        // must have run first.
        this.userName.setText(userName);
    }

    @Override
    public void setGender(String gender) {
        this.gender.setText(gender);
    }

    @Override
    public void setAge(String age) {
        this.age.setText(age);
    }

    @Override
    public void setJoinType(String joinType) {
        this.joinType.setText(joinType);
    }

    @Override
    public void setDeptName(String deptName) {
        this.deptName.setText(deptName);
    }

    @Override
    public void setJob(String job) {
        this.job.setText(job);
    }

    @Override
    public void setJoinDate(String joinDate) {
        this.joinDate.setText(joinDate);
    }

    @Override
    public void setExperience(String experience) {
        this.experience.setText(experience);
    }

    @Override
    public void setWorkType(String workType) {
        this.workType.setText(workType);
    }

    @Override
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone.setText(mobilePhone);
    }

    @Override
    public void setMail(String mail) {
        this.mail.setText(mail);
    }

    @Override
    public void onFinish() {
        // Closes the activity when the presenter signals completion through the view contract.
        finish();
    }

    private void setFieldsEnabled(boolean enabled) {
        // Only these two fields change state; the other profile fields stay as the layout defines
        // them.
        mobilePhone.setEnabled(enabled);
        mail.setEnabled(enabled);
    }
}
