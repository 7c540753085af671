/*
 * Shows a paged list of mail for one mailbox at a time and sends every user action to a
 * MailListContract presenter, which answers through the view methods here. The activity keeps the
 * chosen box, the page number and the edit mode itself. Picking a box in the title-bar dialog,
 * pulling to refresh, refreshMailList and a 10001 request code all reset the page to 1 and reload,
 * while the load-more footer reloads with whatever page nextPage has advanced to. Ten toolbar
 * layouts, an unedited and an edited one per mailbox, share one click listener, and switchBoxMode
 * keeps only the one for the current box and mode visible. A long press opens a per-mail option
 * dialog whose chosen title is mapped back to a presenter call.
 */
package com.bridedor.huibangong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseActivity;
import com.bridedor.huibangong.contract.MailListContract;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.model.dictionary.MailBoxTypeCode;
import com.bridedor.huibangong.presenter.MailListPresenter;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.adapter.MailListAdapter;
import com.bridedor.huibangong.ui.dialog.MailBoxTypeDialog;
import com.bridedor.huibangong.ui.dialog.OptionSelectDialog;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class MailListActivity extends BaseActivity implements MailListContract.MailListView {
    private PtrClassicFrameLayout pullToRefresh;
    private ListView contentList;
    private MailListAdapter mailAdapter;
    private LoadMoreListViewContainer loadMoreContainer;

    private TextView titleView;
    /**
     * The current mailbox, starting as the inbox. Every presenter call passes it, so the requested
     * box, the title text and the visible toolbar all follow this one field.
     */
    private MailBoxTypeCode mailBoxType;

    /**
     * Holds the ten toolbar layouts added in initBoxLayouts. showOnlyView hides every entry but
     * one, so a layout left out of this list would never be hidden.
     */
    private ArrayList<View> boxLayouts;
    private LinearLayout inBoxUneditLayout, inBoxEditLayout;
    private LinearLayout outBoxUneditLayout, outBoxEditLayout;
    private LinearLayout recyBoxUneditLayout, recyBoxEditLayout;
    private LinearLayout draftBoxUneditLayout, draftBoxEditLayout;
    private LinearLayout flagBoxUneditLayout, flagBoxEditLayout;
    /**
     * A 1-based page number sent with each loadMailList call. Only nextPage increases it, and
     * every full reload sets it back to 1.
     */
    private int page = 1;
    @Override
    protected Object createPresenter() {
        // Delegating to the protected newPresenter lets a subclass supply another
        // MailListContract.Presenter. The casts to that type throughout this class rely on it.
        return newPresenter();
    }

    protected MailListContract.Presenter newPresenter() {
        return new MailListPresenter(this);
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
    protected void initVariables() {
        // The inbox is the box shown and loaded first, and initTitleBar uses its name as the
        // title.
        mailBoxType = MailBoxTypeCode.MAIL_BOX_IN_BOX;
        boxLayouts = new ArrayList<>();
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mail_list;
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleBar();
        initBoxLayouts();
        initContentList();
        initPullToRefresh();
        initLoadMore();
    }
    private void initTitleBar() {
        LinearLayout titleBar = (LinearLayout) findViewFromLayout(R.id.rl_Title);
        titleView = (TextView) titleBar.findViewById(R.id.tv_TitleName);
        titleView.setText(mailBoxType.getName());
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.iv_Left);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView moreImage = (ImageView) titleBar.findViewById(R.id.iv_Right);
        moreImage.setImageResource(R.drawable.selector_common_more_btn_bg);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailBoxTypeDialog mailBoxTypeDialog = MailBoxTypeDialog.newInstance(new MailBoxTypeDialog.OnMailBoxTypeSelectedListener() {
                    @Override
                    public void onMailBoxTypeSelected(MailBoxTypeCode boxType) {
                        // Switching box resets to page 1 and clears the old box's rows so they
                        // don't mix with the new ones. It also leaves edit mode before showing the
                        // loading dialog and requesting the first page.
                        mailBoxType = boxType;
                        page = 1;
                        titleView.setText(mailBoxType.getName());
                        getMailAdapter().clearData();
                        switchBoxMode(mailBoxType, false);
                        showLoadingDialog(null);
                        ((MailListContract.Presenter) getPresenter()).loadMailList(mailBoxType, page);
                    }
                });
                mailBoxTypeDialog.show(getViewFragmentManager(), mailBoxTypeDialog.getClass().getSimpleName());

            }
        });
    }
    
    @Override
    protected void onFirstVisible() {
    	super.onFirstVisible();
        // Loads the first page the first time the screen is shown. The dialog is later closed
        // through hideLoadingDialog.
        showLoadingDialog(null);
		loadMails();
    }
    
    private void initContentList() {
        contentList = (ListView) findViewFromLayout(R.id.lv_ContentList);
        mailAdapter = new MailListAdapter(mContext);
        contentList.setAdapter(mailAdapter);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// getItemAtPosition on the parent goes through whatever adapter the ListView
            	// holds, including a header/footer wrapper, so position needs no manual offset.
            	MailBean mailData = (MailBean) parent.getItemAtPosition(position);
                // In select mode a tap only toggles the row's selection flag. The edited toolbar's
                // actions then pass the adapter data to buildSelectedMailIds.
                if (mailAdapter.isSelectMode()) {
                    mailData.isSelected = !mailData.isSelected;
                    mailAdapter.notifyDataSetChanged();
                } else {
                	if (MailBoxTypeCode.MAIL_BOX_DRAFT_BOX == mailBoxType) {
                        // Draft mail opens in the editor, passing 3 and the mail, instead of the
                        // detail screen.
                        ActivityNavigator.startMailEditActivity(mContext, 3, mailData);
					} else {
						// The row is marked read locally before the detail screen opens, so it
						// shows as read on return without a reload.
						mailData.isRead = 1;
                        ActivityNavigator.startMailDetailActivity(mContext, mailBoxType.getCode(), mailData);
                        mailAdapter.notifyDataSetChanged();
					}
                   
                }
            }
        });
        contentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	MailBean mailData = (MailBean) parent.getItemAtPosition(position);
                // Copied into a final local because the anonymous dialog listener uses it after
                // this method returns.
                final String mailId = mailData.mailId;
                OptionSelectDialog optionSelectDialog = OptionSelectDialog.newInstance(
                        buildOptions(mailData.flag.equals("red"), mailData.isRead == 1), new OptionSelectDialog.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(String optionTitle) {
                                handleOption(optionTitle, mailId);
                            }
                        }
                );
                optionSelectDialog.show(getViewFragmentManager(), optionSelectDialog.getClass().getSimpleName());
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }
    private void initPullToRefresh() {
        pullToRefresh = (PtrClassicFrameLayout) findViewFromLayout(R.id.fl_PullToRefresh);
        pullToRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list is scrolled to its top. The check uses
                // contentList rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	 // A pull always reloads from page 1, and no loading dialog is shown for it here.
            	 page = 1;
				loadMails();
            }
        });
    }
    private void initLoadMore() {
        loadMoreContainer = (LoadMoreListViewContainer) findViewFromLayout(R.id.view_LoadMoreContainer);
        // Shows the footer's loading state for the first page as well, and asks for the next page
        // automatically when the list is scrolled to its end.
        loadMoreContainer.setShowLoadingForFirstPage(true);
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			
			@Override
			public void onLoadMore(LoadMoreContainer container) {
				// Reuses the current page value, which moves forward only if nextPage was called
				// after the previous load.
				loadMails();
			}
		});
    }

    @Override
    public CommonAdapter getMailAdapter() {
        // ListView.getAdapter returns a HeaderViewListAdapter wrapper once header or footer views
        // are added, so the wrapper is unwrapped to reach the adapter set in initContentList.
        ListAdapter adapter = contentList.getAdapter();
        return adapter instanceof HeaderViewListAdapter ?
                (CommonAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() :
                (CommonAdapter) adapter;
    }
    @Override
    public boolean hideLoadingDialog() {
        // The pull-to-refresh header is released only when the base class reports that it actually
        // hid a dialog. Otherwise refreshComplete is not called here.
        if (super.hideLoadingDialog()) {
            pullToRefresh.refreshComplete();
            return true;
        }
        return false;
    }

	@Override
	public void onLoadMoreFinished(boolean paginated, boolean hasMoreData, int allLoadedCount) {
		loadMoreContainer.loadMoreFinish(paginated, hasMoreData, allLoadedCount);
	}

	@Override
	public void showLoadError() {
		// Puts the footer into its error state with code 0 and no message.
		loadMoreContainer.loadMoreError(0, null);
	}
	@Override
	public void nextPage() {
		// The only place the page number grows. The next load-more request uses the new value.
		page++;
	}

	@Override
	public void refreshMailList() {
		// A full reload: page 1, edit mode off, loading dialog, then the request for the current
		// box.
		page = 1;
        switchBoxMode(mailBoxType, false);
        showLoadingDialog(null);
		loadMails();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
	    // Result code 10001 triggers the same full reload as refreshMailList.
	    case 10001:
	    	page = 1;
	        switchBoxMode(mailBoxType, false);
	        showLoadingDialog(null);
			loadMails();
	        break;
		default:
			break;
		}
	}
    /**
     * Builds the long-press menu for the current box. Draft, red-flag and recycle boxes offer only
     * delete. Inbox and sent box offer a flag toggle, then a read toggle chosen from the mail's
     * state; for example, a flagged unread mail gets unflag and mark-read. Any other box gets an
     * empty list. The titles must match the case labels in handleOption exactly.
     */
    private List<String> buildOptions(boolean isFlag, boolean isMailRead) {
        List<String> ret = new ArrayList<String>();
        switch (mailBoxType) {
            case MAIL_BOX_DRAFT_BOX: // 草稿箱
            case MAIL_BOX_RED_FLAG: // 红旗邮箱
            case MAIL_BOX_RECYCLE_BOX: // 回收邮箱
                ret.add("删除");
                break;

            case MAIL_BOX_IN_BOX: // 收件箱
            case MAIL_BOX_SENT_BOX: // 发件箱
                if (isFlag) {
                    ret.add("取消红旗标记");
                } else {
                    ret.add("标记红旗标记");
                }
                if (isMailRead) {
                    ret.add("标记未读");
                } else {
                    ret.add("标记已读");
                }
                break;

            default:
                break;
        }
        return ret;
    }
    private void handleOption(String option, String mailId) {
        // The loading dialog is shown before the title is matched. Each matched title sends a
        // single-mail request for the current box.
        showLoadingDialog(null);
        switch (option) {
            case "删除":
                ((MailListContract.Presenter) getPresenter()).deleteMails(mailBoxType, mailId);
                break;
            case "标记未读":
                ((MailListContract.Presenter) getPresenter()).markMailsUnread(mailBoxType, mailId);
                break;
            case "标记已读":
                ((MailListContract.Presenter) getPresenter()).markMailsRead(mailBoxType, mailId);
                break;
            case "标记红旗标记":
                ((MailListContract.Presenter) getPresenter()).flagMails(mailBoxType, mailId);
                break;
            case "取消红旗标记":
                ((MailListContract.Presenter) getPresenter()).unflagMails(mailBoxType, mailId);
                break;

            default:
                break;
        }
    }
    /**
     * Requests the current box and page. Callers that want a fresh list set page to 1 first.
     */
    private void loadMails() {
        ((MailListContract.Presenter) getPresenter()).loadMailList(mailBoxType, page);
    }
    /**
     * One listener serves every toolbar button and dispatches on view id. Unedited-toolbar buttons
     * enter edit mode, mark all loaded mail read, or clear the recycle or draft box using the ids
     * of every loaded row. Edited-toolbar buttons leave edit mode or act only on the selected
     * rows.
     */
    private View.OnClickListener createButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    /* unedited */
                    case R.id.tv_InBoxUneditEditStatus:
                    case R.id.tv_OutBoxUneditEditStatus:
                    case R.id.tv_RecyBoxUneditEditStatus:
                    case R.id.tv_DraftBoxUneditEditStatus:
                    case R.id.tv_FlagBoxUneditEditStatus:
                        switchBoxMode(mailBoxType, true);
                        break;
                    case R.id.tv_InBoxUneditFlagRead:
                        // Marks every loaded mail read through buildAllMailIds, not just the
                        // selected ones.
                        showLoadingDialog(null);
                        ((MailListContract.Presenter) getPresenter()).markMailsRead(mailBoxType,
                                ((MailListContract.Presenter) getPresenter()).buildAllMailIds(mailAdapter.getDatas()));
                        break;
                    case R.id.tv_RecyBoxUneditClearMails:
                    case R.id.tv_DraftBoxUneditClearMails:
                        // 清空回收箱，草稿箱
                        showLoadingDialog(null);
                        ((MailListContract.Presenter) getPresenter()).deleteMails(mailBoxType,
                                ((MailListContract.Presenter) getPresenter()).buildAllMailIds(mailAdapter.getDatas()));
                        break;
                    /* edited */
                    case R.id.tv_InBoxEditCannelEditStatus:
                    case R.id.tv_OutBoxEditCannelEditStatus:
                    case R.id.tv_RecyBoxEditCannelEditStatus:
                    case R.id.tv_DraftBoxEditCannelEditStatus:
                    case R.id.tv_FlagBoxEditCannelEditStatus:
                        switchBoxMode(mailBoxType, false);
                        break;
                    case R.id.tv_InBoxEditDeleteMail:
                    case R.id.tv_OutBoxEditDeleteMail:
                    case R.id.tv_RecyBoxEditDeleteMail:
                    case R.id.tv_DraftBoxEditDeleteMail:
                    case R.id.tv_FlagBoxEditDeleteMail:
                        // Batch actions from the edited toolbars use buildSelectedMailIds, so only
                        // rows toggled in select mode are sent.
                        showLoadingDialog(null);
                        ((MailListContract.Presenter) getPresenter()).deleteMails(mailBoxType,
                                ((MailListContract.Presenter) getPresenter()).buildSelectedMailIds(mailAdapter.getDatas()));
                        break;
                    case R.id.tv_InBoxEditFlagUnread:
                        showLoadingDialog(null);
                        ((MailListContract.Presenter) getPresenter()).markMailsUnread(mailBoxType,
                                ((MailListContract.Presenter) getPresenter()).buildSelectedMailIds(mailAdapter.getDatas()));
                        break;
                    case R.id.tv_FlagBoxEditUnflag:
                        showLoadingDialog(null);
                        ((MailListContract.Presenter) getPresenter()).unflagMails(mailBoxType,
                                ((MailListContract.Presenter) getPresenter()).buildSelectedMailIds(mailAdapter.getDatas()));
                        break;
                }
            }
        };
    }
    /**
     * Sets the adapter's select mode, then shows the toolbar for the given box and mode. For
     * example, (MAIL_BOX_SENT_BOX, true) shows outBoxEditLayout and hides the other nine. A box
     * type with no case here changes only the select mode. mailAdapter must already exist.
     */
    private void switchBoxMode(MailBoxTypeCode boxType, boolean isEditMode) {
        mailAdapter.setSelectMode(isEditMode);
        switch (boxType) {
            case MAIL_BOX_IN_BOX:
                // Show only inBoxLayout
                showOnlyView(isEditMode ? inBoxEditLayout : inBoxUneditLayout);
                break;
            case MAIL_BOX_SENT_BOX:
                showOnlyView(isEditMode ? outBoxEditLayout : outBoxUneditLayout);
                break;
            case MAIL_BOX_RECYCLE_BOX:
                showOnlyView(isEditMode ? recyBoxEditLayout : recyBoxUneditLayout);
                break;
            case MAIL_BOX_DRAFT_BOX:
                showOnlyView(isEditMode ? draftBoxEditLayout : draftBoxUneditLayout);
                break;
            case MAIL_BOX_RED_FLAG:
                showOnlyView(isEditMode ? flagBoxEditLayout : flagBoxUneditLayout);
        }
    }
    /**
     * Compares by reference against boxLayouts, so a layout not in the list leaves all ten hidden.
     */
    private void showOnlyView(View layout) {
        for (View tmp : boxLayouts) {
            if (tmp == layout) {
                tmp.setVisibility(View.VISIBLE);
            } else {
                tmp.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Looks up the ten toolbars and registers them in boxLayouts in unedited/edited pairs per box.
     * Every button id handled in createButtonClickListener gets the shared listener below.
     */
    private void initBoxLayouts() {
        inBoxUneditLayout = (LinearLayout) findViewFromLayout(R.id.ll_InBoxUnedit);
        inBoxEditLayout = (LinearLayout) findViewFromLayout(R.id.ll_InBoxEdit);
        outBoxUneditLayout = (LinearLayout) findViewFromLayout(R.id.ll_OutBoxUnedit);
        outBoxEditLayout = (LinearLayout) findViewFromLayout(R.id.ll_OutBoxEdit);
        recyBoxUneditLayout = (LinearLayout) findViewFromLayout(R.id.ll_RecyBoxUnedit);
        recyBoxEditLayout = (LinearLayout) findViewFromLayout(R.id.ll_RecyBoxEdit);
        draftBoxUneditLayout = (LinearLayout) findViewFromLayout(R.id.ll_DraftBoxUnedit);
        draftBoxEditLayout = (LinearLayout) findViewFromLayout(R.id.ll_DraftBoxEdit);
        flagBoxUneditLayout = (LinearLayout) findViewFromLayout(R.id.ll_FlagBoxUnedit);
        flagBoxEditLayout = (LinearLayout) findViewFromLayout(R.id.ll_FlagBoxEdit);

        boxLayouts.add(inBoxUneditLayout);
        boxLayouts.add(inBoxEditLayout);
        boxLayouts.add(outBoxUneditLayout);
        boxLayouts.add(outBoxEditLayout);
        boxLayouts.add(recyBoxUneditLayout);
        boxLayouts.add(recyBoxEditLayout);
        boxLayouts.add(draftBoxUneditLayout);
        boxLayouts.add(draftBoxEditLayout);
        boxLayouts.add(flagBoxUneditLayout);
        boxLayouts.add(flagBoxEditLayout);

        /* 注册按钮事件 */
        View.OnClickListener btnsClickListenser = createButtonClickListener();
        findViewFromLayout(R.id.tv_InBoxUneditEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_OutBoxUneditEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_RecyBoxUneditEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_DraftBoxUneditEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_FlagBoxUneditEditStatus).setOnClickListener(btnsClickListenser);

        findViewFromLayout(R.id.tv_InBoxEditCannelEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_OutBoxEditCannelEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_RecyBoxEditCannelEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_DraftBoxEditCannelEditStatus).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_FlagBoxEditCannelEditStatus).setOnClickListener(btnsClickListenser);

        findViewFromLayout(R.id.tv_InBoxUneditFlagRead).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_InBoxEditDeleteMail).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_InBoxEditFlagUnread).setOnClickListener(btnsClickListenser);

        findViewFromLayout(R.id.tv_OutBoxEditDeleteMail).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_RecyBoxEditDeleteMail).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_RecyBoxUneditClearMails).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_DraftBoxEditDeleteMail).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_DraftBoxUneditClearMails).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_FlagBoxEditDeleteMail).setOnClickListener(btnsClickListenser);
        findViewFromLayout(R.id.tv_FlagBoxEditUnflag).setOnClickListener(btnsClickListenser);
    }
}
