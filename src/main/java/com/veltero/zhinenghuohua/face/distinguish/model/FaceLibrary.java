/*
 * Holds the face-list reply: ret and msg report the outcome, and data has one entry per enrolled
 * face. FaceFragment shows each entry's img_url and user_info, and deletes an entry using its
 * group_id and user_id.
 */
package com.veltero.zhinenghuohua.face.distinguish.model;

import java.util.List;

/**
 * Reply listing enrolled faces.
 */
public class FaceLibrary {
    /**
     * Other replies in this code treat ret "1" as success and show msg otherwise.
     */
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
         * user_id and group_id together identify the face in FaceFragment's delete request.
         */
        private String user_id;
        private String user_info;
        private String group_id;
        private String img_url;
        /**
         * Decides whether FaceFragment shows the delete button for this face.
         */
        private boolean canSelect;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_info() {
            return user_info;
        }

        public void setUser_info(String user_info) {
            this.user_info = user_info;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public boolean isCanSelect() {
            return canSelect;
        }

        public void setCanSelect(boolean canSelect) {
            this.canSelect = canSelect;
        }
    }
}
