/*
 * Integer flags for state, launch, enable and audit, plus a version string.
 */
package com.bridedor.huibangong.model.bean;

public class EnableBean {
    public int state;
    public int isLaunch;
    public String VersionNum;
    public int isEnable;
    public int isPassAudit;
}
