/*
 * Holds a list reply: the ret status, the msg text and the list of preset pairs. Each DataBean
 * carries an id, the question wen, the answer da and a canSelect flag.
 */
package com.veltero.zhinenghuohua.voice.dialogue.model;

import java.util.List;

/**
 * Reply listing the teacher's preset questions and answers.
 */
public class YukuInfo {
    private String ret;
    private String msg;
    /**
     * Stays null when the reply carries no data field.
     */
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
         * This id is the value sent as "id" to the deleteyuku action to remove the pair.
         */
        private String id;
        private String wen;
        private String da;
        private boolean canSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getWen() {
            return wen;
        }

        public void setWen(String wen) {
            this.wen = wen;
        }

        public String getDa() {
            return da;
        }

        public void setDa(String da) {
            this.da = da;
        }

        public boolean isCanSelect() {
            return canSelect;
        }

        public void setCanSelect(boolean canSelect) {
            this.canSelect = canSelect;
        }
    }
}
