/*
 * Holds a status and a list of drivers, each with a name, a phone and an integer id.
 */
package com.bridedor.huibangong.model.bean;

import java.util.List;

public class DriverInfoBean {
    public int status;
    public List<DriverBean> list;

    public class DriverBean {
        public String driverName;
        public String driver_phone;
        public int driverID;
    }
}
