/*
 * Groups what one approval item carries: a tag with sign, opinion and option fields, a list of
 * table fields, attachments, a sub-tag with a link, the step, flow and message ids, a table name
 * and a last-step flag.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class ApprovalDetailBean {
    public TagBean tag;
    public List<TableBean> tableBean;
    public List<AttachBean> attach;
    public SubTagBean sub_tag;
    public String stepId;
    public String flowId;
    public String messageId;
    public boolean isLastStep;
    public String table_name;

    public static class TagBean {
        public String tag_name;
        public String sign_name;
        public String opinion_display;
        public String opinion_name;
        public String opinion_value;
        public String option_display;
        public String option_name;
    }

    public static class TableBean {
        public String field_name;
        public String display_name;
        public String field_value;
        public String input_type;
        public String display_value;
        public String input_extend;
        public String field_type;
        public boolean readOnly;

    }

    /**
     * Attachment entry pairing a file name with its download string; the same two-field shape
     * recurs in other beans of this package.
     */
    public static class AttachBean {
        public String file_name;
        public String download;

    }

    public static class SubTagBean {
        public String sub_tag_name;
        public String link;
    }
}
