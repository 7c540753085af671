/*
 * Builds one inflated row view per approval-form field and binds it to its TableBean, so edits
 * land in item.field_value. Text rows get a watcher that copies their text into field_value.
 * Picker rows open a dialog whose callback sets both the shown text and field_value. The
 * constructor stores the driver lists and a FragmentManager in static fields, and showDriverDialog
 * and showOptionDialog read them, so an instance must exist before those dialogs open. Rows also
 * share views through static fields: driver selection needs both driver rows built, and project
 * selection needs the "项目编号" row built.
 */
package com.bridedor.huibangong.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.model.bean.ApprovalDetailBean;
import com.bridedor.huibangong.model.bean.ContactsBean;
import com.bridedor.huibangong.model.bean.NodesBean;
import com.bridedor.huibangong.model.bean.ProjectListBean;
import com.bridedor.huibangong.ui.dialog.ContactPickerFragment;
import com.bridedor.huibangong.ui.dialog.ContactSelectDialog;
import com.bridedor.huibangong.ui.dialog.DataSelectDialog;
import com.bridedor.huibangong.ui.dialog.DateSelectDialog;
import com.bridedor.huibangong.ui.dialog.NodesSelectDialog;
import com.bridedor.huibangong.ui.dialog.ProjectSelectDialog;
import com.bridedor.huibangong.ui.dialog.SingleContactSelectDialog;
import com.bridedor.huibangong.ui.dialog.TimeSelectDialog;
import com.bridedor.huibangong.utils.LogUtils;

import java.util.HashSet;
import java.util.List;

public class TableRowBuilder {
    /**
     * Set only by the constructor. showDriverDialog and showOptionDialog show their dialogs with
     * this manager, not the manager passed to the row builders.
     */
    private static FragmentManager fragmentManager;
    /**
     * Parallel to driverPhones: the position picked in the driver dialog indexes both lists, so
     * driverPhones needs at least as many entries as this list.
     */
    private static List<String> driverNames;
    private static List<String> driverPhones;
    /**
     * Position of the last driver picked. It is used at once to look up the phone and is not read
     * anywhere else.
     */
    private static int selectedIndex;
    /**
     * These hold the most recently built driver and driver-phone rows. A driver picked in the
     * dialog is written into these two views, whose watchers copy it into their rows' field_value.
     */
    private static TextView driverPhoneView;
    private static TextView driverNameView;
    /**
     * EditText of the last "项目编号" text-area row built. createProjectTreeRow writes the chosen
     * project's number into it, and its watcher then updates that row's field_value.
     */
    private static EditText projectNoEdit;

    /**
     * Writes static fields, so each new instance replaces the driver lists and manager for every
     * row, including rows built earlier.
     */
    public TableRowBuilder(List<String> driverPhones, List<String> driverNames, FragmentManager fragmentManager) {
        this.driverNames = driverNames;
        this.driverPhones = driverPhones;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the row for one field. A type of "返回修改" selects the editable set, keyed mainly by
     * input_type. Any other type keeps driver rows and several names read-only. The result may be
     * null in two cases: a "select.dtree" field with a name other than the two handled ones, or a
     * read-only "是否自驾" whose value is none of "1", "0" and "2". The values type and item.display_name
     * must be non-null, and so must item.input_type on editable paths, because equals and a String
     * switch on null throw NullPointerException.
     */
    public static View createRowView(Activity activity, FragmentManager supportFragmentManager, ApprovalDetailBean.TableBean item, String type) {
        View viewInfo = null;
        if(type.equals("返回修改")){
            if(item.readOnly){
                viewInfo = createReadOnlyRow(activity, item.display_name, item.display_value);
            }else{
                // Stays -1 for an input_type not listed below, which makes the second switch fall
                // to its default and build a read-only row.
                int inputType = -1;
                switch(item.input_type){
                    case "cy.input.recorddate":
                        inputType = 0;
                        break;
                    case "normaldate":
                        inputType = 1;
                        break;
                    case "input":
                        inputType = 2;
                        break;
                    case "signature":
                        inputType = 3;
                        break;
                    case "textarea":
                        inputType = 4;
                        break;
                    case "yearmonthdatehourhour":
                        inputType = 5;
                        break;
                    case "multigroupselect":
                        inputType = 6;
                        break;
                    case "userselect":
                        inputType = 7;
                        break;
                    case "groupselect":
                        inputType = 8;
                        break;
                    case "dropdown":
                        inputType = 9;
                        break;
                    case "select.dtree":
                        inputType = 10;
                        break;
                }
                // Each code picks a row kind. For example, "dropdown" gives 9 and createOptionRow,
                // and "userselect" gives 7 and createValueSelectRow.
                switch(inputType){
                    case 0:
                    case 1:
                        viewInfo = createItemPickerRow(activity, supportFragmentManager, item);
                        break;
                    case 2:
                        viewInfo = createTextAreaRow(activity, item);
                        break;
                    case 3:
                        viewInfo = createInputRow(activity, item);
                        break;
                    case 4:
                        viewInfo = createTextAreaRow(activity, item);
                        break;
                    case 5:
                        viewInfo = createListPickerRow(activity, supportFragmentManager, item);
                        break;
                    case 6:
                        viewInfo = createContactsRow(activity, supportFragmentManager, item);
                        break;
                    case 7:
                        viewInfo = createValueSelectRow(activity, supportFragmentManager, item);
                        break;
                    case 8:
                        viewInfo = createSingleContactRow(activity, supportFragmentManager, item);
                        break;
                    case 9:
                        viewInfo = createOptionRow(activity, supportFragmentManager, item);
                        break;
                    case 10:
                        // The last argument is the type handed to the selection dialog: 1 for the
                        // project tree, 2 for the customer node tree.
                        if(item.display_name.equals("项目名称")){
                            LogUtils.logInfo(item.display_name+",,"+item.field_value + ",," + item.display_value+",,"+item.field_name);
                            viewInfo = createProjectTreeRow(activity, supportFragmentManager, item, 1);
                        }else if(item.display_name.equals("客户名称")){
                            viewInfo = createNodeTreeRow(activity, supportFragmentManager, item, 2);
                        }
                        break;
                    default:
                        viewInfo = createReadOnlyRow(activity, item.display_name, item.display_value);
                        break;
                }
            }
        }else{
            // Every type other than "返回修改" takes this branch.
            if(item.readOnly){
                if(item.display_name.equals("是否自驾")){
                    // The stored flag "1"/"0"/"2" is shown as 是/否/私车公用, as the form names them.
                    if(item.display_value.equals("1")){
                        viewInfo = createReadOnlyRow(activity, item.display_name, "是");
                    }else if(item.display_value.equals("0")){
                        viewInfo = createReadOnlyRow(activity, item.display_name, "否");
                    }else if(item.display_value.equals("2")){
                        viewInfo = createReadOnlyRow(activity, item.display_name, "私车公用");
                    }
                }else{
                    // Driver rows keep their picker even when the field is read-only, because
                    // selection fills both driver rows from the shared views.
                    if(item.display_name.equals("司机")){
                        viewInfo = createDriverChooseRow(activity, item.display_name, item.display_value, item);
                    }else if(item.display_name.equals("司机手机号")){
                        viewInfo = createDriverPhoneRow(activity, item.display_name, item.display_value, item);
                    }else{
                        viewInfo = createReadOnlyRow(activity, item.display_name, item.display_value);
                    }
                }
            }else{
                // Names are checked before input_type, so a "司机" or "司机手机号" field always gets the
                // driver rows, whatever its input type.
                if(item.display_name.equals("司机")){
                    viewInfo = createDriverChooseRow(activity, item.display_name, item.display_value, item);
                }else if(item.display_name.equals("司机手机号")){
                    viewInfo = createDriverPhoneRow(activity, item.display_name, item.display_value, item);
                }else if(item.display_name.equals("客户名称")||item.display_name.equals("合同名称")||item.display_name.equals("项目名称")){
                    viewInfo = createReadOnlyRow(activity, item.display_name, item.display_value);
                }else{
                    // Only a subset of input types is editable here. "groupselect", "dropdown",
                    // "select.dtree" and unknown types reach the default read-only row.
                    switch(item.input_type){
                        case "cy.input.recorddate":
                        case "normaldate":
                            viewInfo = createItemPickerRow(activity, supportFragmentManager, item);
                            break;
                        case "input":
                        case "signature":
                            viewInfo = createInputRow(activity, item);
                            break;
                        case "textarea":
                            viewInfo = createTextAreaRow(activity, item);
                            break;
                        case "yearmonthdatehourhour":
                            viewInfo = createListPickerRow(activity, supportFragmentManager, item);
                            break;
                        case "multigroupselect":
                            viewInfo = createContactsRow(activity, supportFragmentManager, item);
                            break;
                        case "userselect":
                            viewInfo = createValueSelectRow(activity, supportFragmentManager, item);
                            break;
                    default:
                        viewInfo = createReadOnlyRow(activity, item.display_name, item.display_value);
                        break;
                    }
                }
            }
        }
        return viewInfo;
    }


    /**
     * Replaces the static driverNameView, so only the last driver row built is updated by the
     * dialog. The watcher is added before setText, so the initial text already passes through it
     * and field_value starts equal to display_value.
     */
    private static View createDriverChooseRow(final Context context, String name, String content, ApprovalDetailBean.TableBean item) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_choose, null);
        final TextView tv_title = (TextView) rowView.findViewById(R.id.tv_title);
        driverNameView = (TextView) rowView.findViewById(R.id.tv_content);
        tv_title.setText(name);
        driverNameView.addTextChangedListener(createTextWatcher(item));
        driverNameView.setText(content);
        driverNameView.requestLayout();
        // Tapping the name text, not an icon, opens the driver list.
        driverNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDriverDialog();
            }
        });
        return rowView;
    }


    /**
     * No watcher is attached, so a read-only row never changes item.field_value.
     */
    private static View createReadOnlyRow(Context context, String name, String content){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_read_only, null);
        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        tv_ItemName.setText(name);
        tv_ItemContent.setText(content);
        tv_ItemContent.requestLayout();

        return rowView;
    }

    /**
     * Uses the read-only layout, so the user cannot type here. The text changes only when
     * showDriverDialog sets driverPhoneView, and the watcher then copies it into the item.
     */
    private static View createDriverPhoneRow(Context context, String name, String content, ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_read_only, null);
        TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        driverPhoneView = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        tv_ItemName.setText(name);
        driverPhoneView.addTextChangedListener(createTextWatcher(item));
        driverPhoneView.setText(content);
        driverPhoneView.requestLayout();

        return rowView;
    }

    /**
     * Needs the constructor to have set driverNames, and needs both driverNameView and
     * driverPhoneView to be built. Otherwise a null is dereferenced when the dialog opens or when
     * an entry is picked. Picking position 2, for example, shows the name at index 2 and
     * driverPhones.get(2). Each setText fires that row's watcher, so both beans' field_value
     * follow.
     */
    private static void showDriverDialog() {
        DataSelectDialog dataSelectDialog = DataSelectDialog.newInstance("选择司机", driverNames.toArray(new String[driverNames.size()]), new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int position) {
                selectedIndex = position;
                driverNameView.setText(value);
                driverPhoneView.setText(driverPhones.get(selectedIndex));
            }
        });
        dataSelectDialog.show(fragmentManager, dataSelectDialog.getClass().getSimpleName());
    }

    /**
     * Attaching the watcher before setText makes field_value equal display_value right away, even
     * if the user never edits.
     */
    private static View createInputRow(Context context, ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_input, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final EditText ed_ItemContent = (EditText) rowView.findViewById(R.id.tv_ItemContent);

        tv_ItemName.setText(item.display_name);
        ed_ItemContent.addTextChangedListener(createTextWatcher(item));
        ed_ItemContent.setText(item.display_value);
        return rowView;
    }

    /**
     * Behaves like createInputRow, watcher before setText, but with the text-area layout.
     */
    private static View createTextAreaRow(Context context, ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_text_area, null);
        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);

        tv_ItemName.setText(item.display_name);
        // Only the project-number row's EditText is kept in the static field, so a project picked
        // in createProjectTreeRow can fill it.
        if(item.display_name.equals("项目编号")){
            projectNoEdit = (EditText) rowView.findViewById(R.id.tv_ItemContent);
            projectNoEdit.addTextChangedListener(createTextWatcher(item));
            projectNoEdit.setText(item.display_value);
            projectNoEdit.requestLayout();
        }else{
            final EditText tv_ItemContent = (EditText) rowView.findViewById(R.id.tv_ItemContent);
            tv_ItemContent.addTextChangedListener(createTextWatcher(item));
            tv_ItemContent.setText(item.display_value);
            tv_ItemContent.requestLayout();
        }

        return rowView;
    }

    /**
     * Only the icon opens the date dialog. The picked date string goes into the content view, and
     * its watcher copies it into field_value.
     */
    private static View createItemPickerRow(final Context context, final FragmentManager manager, final ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.addTextChangedListener(createTextWatcher(item));
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSelectDialog dateSelectDialog = DateSelectDialog.newInstance(new DateSelectDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String date) {
                        tv_ItemContent.setText(date);
                    }
                });
                dateSelectDialog.show(manager, dateSelectDialog.getClass().getSimpleName());
            }
        });

        return rowView;
    }

    /**
     * Same flow as createItemPickerRow, but the icon opens TimeSelectDialog and the time string
     * from its callback is stored.
     */
    private static View createListPickerRow(final Context context, final FragmentManager manager, final ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.addTextChangedListener(createTextWatcher(item));
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSelectDialog timeSelectDialog = TimeSelectDialog.newInstance(new TimeSelectDialog.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String time) {
                        tv_ItemContent.setText(time);
                    }
                });
                timeSelectDialog.show(manager, timeSelectDialog.getClass().getSimpleName());
            }
        });

        return rowView;
    }

    /**
     * No watcher here: field_value is rebuilt only in the dialog callback. Until the user
     * confirms, it keeps whatever value it already had.
     */
    private static View createContactsRow(Activity context, final FragmentManager manager, final ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSelectDialog contactSelectDialog = ContactSelectDialog.newInstance(true, new ContactSelectDialog.DualSelectListener() {
                    @Override
                    public void onConfirm(HashSet<ContactsBean> accessContacts, HashSet<ContactsBean> receiveContacts) {

                        // Each confirm clears both the text and the value first, so they hold only
                        // the latest selection. For contacts with ids 5 and 9 the value becomes
                        // "5$9$", and the text becomes the two names, each followed by "、". Order
                        // follows HashSet iteration, so it is not fixed.
                        tv_ItemContent.setText("");
                        item.field_value = "";
                        for (ContactsBean contact : accessContacts) {
                            tv_ItemContent.append(contact.user_name + "、");
                            item.field_value += contact.user_id + "$";
                        }
                        tv_ItemContent.requestLayout();
                    }
                });
                contactSelectDialog.show(manager, contactSelectDialog.getClass().getSimpleName());
            }
        });

        return rowView;
    }

    /**
     * Like createContactsRow, but the names are appended with no separator, while each id is still
     * followed by "$".
     */
    private static View createSingleContactRow(Activity context, final FragmentManager manager, final ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleContactSelectDialog singleContactSelectDialog = SingleContactSelectDialog.newInstance(true, new SingleContactSelectDialog.SingleSelectListener() {
                    @Override
                    public void onConfirm(HashSet<ContactsBean> accessContacts) {
                        tv_ItemContent.setText("");
                        item.field_value = "";
                        for (ContactsBean contact : accessContacts) {
                            tv_ItemContent.append(contact.user_name);
                            item.field_value += contact.user_id + "$";
                        }
                        tv_ItemContent.requestLayout();
                    }
                });
                singleContactSelectDialog.show(manager, singleContactSelectDialog.getClass().getSimpleName());
            }
        });

        return rowView;
    }

    /**
     * The type is passed on to NodesSelectDialog. On selection the row shows the node's unit, and
     * field_value becomes its treeId turned into a string, not the shown text.
     */
    public static View createNodeTreeRow(Activity context, final FragmentManager fragmentManager, final ApprovalDetailBean.TableBean item, final int type){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);
        LogUtils.logInfo(item.display_name+",,,"+item.display_value);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodesSelectDialog nodesSelectDialog = NodesSelectDialog.newInstance(type, new NodesSelectDialog.OnNodeSelectedListener() {
                    @Override
                    public void onNodeSelected(NodesBean.ChildrenBean childrenData) {
                        tv_ItemContent.setText(childrenData.unit);
                        item.field_value = childrenData.treeId+"";
                    }
                });
                nodesSelectDialog.show(fragmentManager, nodesSelectDialog.getClass().getSimpleName());
            }
        });
        return rowView;
    }


    /**
     * On selection the row shows prjname and stores treeId as field_value. It also writes prjno
     * into projectNoEdit, so a "项目编号" text-area row must have been built before a project is
     * picked, or that call hits a null.
     */
    public static View createProjectTreeRow(Activity context, final FragmentManager fragmentManager, final ApprovalDetailBean.TableBean item, final int type){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);
        LogUtils.logInfo(item.display_name+",,,"+item.display_value);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectSelectDialog projectSelectDialog = ProjectSelectDialog.newInstance(type, new ProjectSelectDialog.ProjectSelectListener() {
                    @Override
                    public void onProjectSelected(ProjectListBean.ProjectChildren childrenData) {
                        tv_ItemContent.setText(childrenData.prjname);
                        item.field_value = childrenData.treeId+"";
                        projectNoEdit.setText(childrenData.prjno);
                    }
                });
                projectSelectDialog.show(fragmentManager, projectSelectDialog.getClass().getSimpleName());
            }
        });
        return rowView;
    }

    /**
     * Only the icon opens the option list, and showOptionDialog picks the list from the field's
     * display name.
     */
    private static View createOptionRow(Activity context, final FragmentManager manager, final ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        final ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(tv_ItemContent, item);
            }
        });

        return rowView;
    }

    /**
     * Only "紧急程度" and "客户类型" have option lists here. For any other display name, the title and
     * options are passed on as null.
     */
    private static void showOptionDialog(final TextView tv_ItemContent, final ApprovalDetailBean.TableBean item){
        String[] options = null;
        String optionTitle = null;
        if(item.display_name.equals("紧急程度")){
            optionTitle = "选择紧急程度";
            options = new String[]{"紧急", "一般"};
        }else if(item.display_name.equals("客户类型")){
            optionTitle = "选择客户类型";
            options = new String[]{"普通客户", "大客户", "战略合作伙伴"};
        }
        DataSelectDialog dialog = DataSelectDialog.newInstance(optionTitle, options,  new DataSelectDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String value, int position) {
                // The stored value is the option text itself, for example "大客户", not its position.
                item.field_value = value;
                tv_ItemContent.setText(value);
            }
        });
        // Shown with the static fragmentManager from the constructor, not the manager passed to
        // createOptionRow.
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    /**
     * No watcher is attached. Text and value change only through the picker callback, so until
     * then field_value keeps its prior value.
     */
    private static View createValueSelectRow(Activity context, final FragmentManager manager, final ApprovalDetailBean.TableBean item){
        View rowView = LayoutInflater.from(context).inflate(R.layout.item_table_row_more_select, null);

        final TextView tv_ItemName = (TextView) rowView.findViewById(R.id.tv_ItemName);
        final TextView tv_ItemContent = (TextView) rowView.findViewById(R.id.tv_ItemContent);
        ImageView iv_MoreSelect = (ImageView) rowView.findViewById(R.id.iv_MoreSelect);

        tv_ItemName.setText(item.display_name);
        tv_ItemContent.setText(item.display_value);
        iv_MoreSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactPickerFragment contactPickerFragment = ContactPickerFragment.newInstance(new ContactPickerFragment.PickResultListener() {
                    @Override
                    public void onPick(String contactTxt, String ids) {
                        tv_ItemContent.setText(contactTxt);
                        // field_value takes the ids string from the picker as given. The display
                        // text is set separately.
                        item.field_value = ids;

                    }
                });
                contactPickerFragment.show(manager, contactPickerFragment.getClass().getSimpleName());
            }
        });

        return rowView;
    }

    /**
     * Each bean gets its own watcher. afterTextChanged copies the whole current text on every
     * change, including text set from code, so a setText from a dialog callback also updates
     * field_value.
     */
    private static TextWatcher createTextWatcher(final ApprovalDetailBean.TableBean item){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.field_value = s.toString();
            }
        };
    }
}
