/*
 * Holds the group-list reply: ret and msg report the outcome, and data has one entry per group
 * with its id, code and display name. GroupAdapter shows group_name for each entry.
 */
package com.veltero.zhinenghuohua.face.distinguish.model;

import java.util.List;

/**
 * Reply listing the teacher's groups.
 */
public class GroupInfo {
    private String ret;
    private String msg;
    private List<DataBean> data;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * group_id and group_code are separate fields, while the enrol and search requests send
         * the saved "group_code" preference as their group_id parameter.
         */
        private String group_id;
        private String group_code;
        private String group_name;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getGroup_code() {
            return group_code;
        }

        public void setGroup_code(String group_code) {
            this.group_code = group_code;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }
    }
}
