/*
 * Holds a status and two agent entries of the same shape, a project agent and a manage agent, each
 * with id, name, state and remark strings.
 */
package com.bridedor.huibangong.model.bean;

public class FlowProxySetBean {

    /**
     * status : 200
     */

    public int status;
    public AgentBean projectAgent;
    public AgentBean manageAgent;

    public static class AgentBean {
        /**
         * state : 1
         * remark : 出差
         */

        public String agentuserid;
        public String agent;
        public String username;
        public String state;
        public String remark;
    }
}
