/*
 * Lists current approval steps, each pairing a step name with a user string.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class CurrApprovalStepBean {
    public List<StepBean> step;

    public static class StepBean {
        public String stepname;
        public String user;
    }
}
