/*
 * Shows one contact's profile. The user id comes from the intent, and onFirstVisible opens a
 * loading dialog and asks the presenter to load the contact for that id. The presenter fills the
 * screen through the UserInfoContract.View setters, each writing one string into its view.
 * setAvatar loads an image only when the URL is non-empty. Tapping the call icon sends whatever
 * the phone field currently shows to the presenter's dialPhone.
 */
package com.bridedor.huibangong.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.androidlib.util.ImageUtils;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.contract.UserInfoContract;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.presenter.ContactDetailPresenter;
import com.umeng.analytics.MobclickAgent;

public class UserInfoActivity extends BaseActivity implements UserInfoContract.View{

    private String uid;

    private TextView  titleText;
    private TextView  userName;
    private TextView  gender;
    private TextView  age;
    private TextView  joinType;
    private TextView  deptName;
    private TextView  job;
    private TextView  joinDate;
    private TextView  experience;
    private TextView  workType;
    private TextView  mobilePhone;
    private TextView  mail;
    private ImageView avatar;
    private ImageView phoneCall;

    @Override
    protected Object createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void initVariables() {
        // A missing extra leaves uid null, and it is passed to loadContactInfo unchanged.
        uid = getIntent().getStringExtra("input_uid");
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
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        userName = (TextView) findViewFromLayout(R.id.tv_UserName);
        gender = (TextView) findViewFromLayout(R.id.tv_UserGender);
        age = (TextView) findViewFromLayout(R.id.tv_UserAge);
        joinType = (TextView) findViewFromLayout(R.id.tv_UserJoinType);
        deptName = (TextView) findViewFromLayout(R.id.tv_UserDeptname);
        job = (TextView) findViewFromLayout(R.id.tv_UserJob);
        joinDate = (TextView) findViewFromLayout(R.id.tv_UserJoinDate);
        experience = (TextView) findViewFromLayout(R.id.tv_UserExperience);
        workType = (TextView) findViewFromLayout(R.id.tv_UserWorkType);
        mobilePhone = (TextView) findViewFromLayout(R.id.tv_UserMobilePhone);
        mail = (TextView) findViewFromLayout(R.id.tv_UserMail);
        avatar = (ImageView) findViewFromLayout(R.id.iv_UserAvatar);
        phoneCall = (ImageView) findViewFromLayout(R.id.iv_PhoneCall);
        // The number is read at click time, so it is whatever setMobilePhone last wrote, or the
        // layout's initial text before the load completes.
        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserInfoContract.Presenter)getPresenter()).dialPhone(mobilePhone.getText().toString());
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Opened before the request; nothing in this class closes it.
        showLoadingDialog(null);
        ((UserInfoContract.Presenter)getPresenter()).loadContactInfo(uid);
    }

    /**
     * Override point for the presenter. The object returned must implement
     * UserInfoContract.Presenter, because every call to it is cast to that type.
     */
    protected UserInfoContract.Presenter buildPresenter(){
        return new ContactDetailPresenter(this);
    }

    @Override
    public void setAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The drawable is passed as the default image. A null or empty URL leaves the avatar
            // view as the layout shows it.
            ImageUtils.loadImage(mContext, url, avatar, R.drawable.ic_mine_user_avatar);
        }
    }

    private void initTitleBar() {
        LinearLayout titleLayout = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        // The title starts empty; it comes from the presenter through setTitleText, not from the
        // intent.
        titleText = (TextView) titleLayout.findViewById(R.id.tv_TitleName);
        ImageView leftIcon = (ImageView) titleLayout.findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitleText(String title) {
        // Works only after initViews, since titleText is assigned in initTitleBar.
        titleText.setText(title);
    }

    @Override
    public void setUserName(String userName) {
        // Each setter writes straight into its view; a null string is shown as empty text by
        // TextView.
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

}
