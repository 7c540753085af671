/*
 * Gives list adapters a shared lookup from an approval flow's display name to its list icon
 * drawable. Subclasses still supply the row binding that CommonAdapter requires and can call
 * iconForType to pick the image for an item.
 */
package com.bridedor.huibangong.ui.adapter;

import android.content.Context;

import com.bridedor.androidlib.adapter.CommonAdapter;
import com.bridedor.huibangong.R;

/**
 * Declared abstract, so it is used only through subclasses. The item type T is left to them
 * because the lookup takes a plain name, not an item.
 */
public abstract class ApprovalIconAdapter<T> extends CommonAdapter<T> {
    public ApprovalIconAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }


    /**
     * Matching uses exact String equality on the whole name, including the full-width brackets in
     * the leave-request entry. A name with extra spaces or other punctuation falls to the default
     * icon. Example: 会议申请 returns ic_undo_approval_list_4, while 会议申请 followed by a space returns
     * ic_undo_approval_list_default.
     */
    protected int iconForType(String itemName) {
        int iconResId;
        // A switch on a String throws NullPointerException for a null name, so callers must pass a
        // non-null value.
        switch (itemName) {
            case "收文流程":
                iconResId = R.drawable.ic_undo_approval_list_1;
                break;
            case "发文流程":
                iconResId = R.drawable.ic_undo_approval_list_2;
                break;
            case "会议室预约":
                iconResId = R.drawable.ic_undo_approval_list_3;
                break;
            case "会议申请":
                iconResId = R.drawable.ic_undo_approval_list_4;
                break;
            case "使用印鉴申请":
                iconResId = R.drawable.ic_undo_approval_list_5;
                break;
            case "借用印鉴申请":
                iconResId = R.drawable.ic_undo_approval_list_6;
                break;
            case "刻制印鉴申请":
                iconResId = R.drawable.ic_undo_approval_list_7;
                break;
            case "证书原件借用及归还":
                iconResId = R.drawable.ic_undo_approval_list_8;
                break;
            case "证书复印件领用流程":
                iconResId = R.drawable.ic_undo_approval_list_9;
                break;
            case "督办管理":
                iconResId = R.drawable.ic_undo_approval_list_10;
                break;
            case "信息联络流程":
                iconResId = R.drawable.ic_undo_approval_list_11;
                break;
            case "车辆预约":
                iconResId = R.drawable.ic_undo_approval_list_12;
                break;
            case "私车公用申请流程":
                iconResId = R.drawable.ic_undo_approval_list_13;
                break;
            case "私车公用停车申请流程":
                iconResId = R.drawable.ic_undo_approval_list_14;
                break;
            case "车辆维修申报流程":
                iconResId = R.drawable.ic_undo_approval_list_15;
                break;
            case "低值易耗品购买申请流程":
                iconResId = R.drawable.ic_undo_approval_list_16;
                break;
            case "项目出差":
                iconResId = R.drawable.ic_undo_approval_list_17;
                break;
            case "管理出差":
                iconResId = R.drawable.ic_undo_approval_list_18;
                break;
            case "劳动合同审核":
                iconResId = R.drawable.ic_undo_approval_list_19;
                break;
            case "员工内部调动审批表":
                iconResId = R.drawable.ic_undo_approval_list_20;
                break;
            case "培训审批表":
                iconResId = R.drawable.ic_undo_approval_list_21;
                break;
            case "培训请假申请表":
                iconResId = R.drawable.ic_undo_approval_list_22;
                break;
            case "员工加班申请":
                iconResId = R.drawable.ic_undo_approval_list_23;
                break;
            case "员工请（休）假申请表":
                iconResId = R.drawable.ic_undo_approval_list_24;
                break;
            case "年休假管理":
                iconResId = R.drawable.ic_undo_approval_list_25;
                break;
            case "特殊出勤":
                iconResId = R.drawable.ic_undo_approval_list_26;
                break;
            // Any name not listed above gets the default drawable instead of an error, so new flow
            // types still show an icon.
            default:
                iconResId = R.drawable.ic_undo_approval_list_default;
                break;
        }
        return iconResId;
    }
}
