/*
 * Wraps a list of user profile entries with contact details, gender, dates, recruitment,
 * experience, age, job, work type, department, an integer main id and an avatar file.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class UserInfoBean {
    public List<ValueBean> value;

    public static class ValueBean {
        public String email;
        public String mobile;
        public String gender;
        public String joincompanydate;
        public String recruitmentway;
        public String username;
        public String experience;
        public String age;
        public String job;
        public AvatarBean avatar;
        public int mainid;
        public String worktype;
        public String deptname;

        /**
         * The avatar uses the same download and file name pair found in other file beans.
         */
        public static class AvatarBean {
            public String download;
            public String file_name;
        }
    }
}
