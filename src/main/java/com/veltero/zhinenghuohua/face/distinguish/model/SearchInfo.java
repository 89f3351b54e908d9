/*
 * Holds a face-search reply: result holds user_list, the enrolled faces that matched, each with
 * its ids, user_info and a similarity score. FaceSelectActivity forwards the raw search reply
 * under "searchInfo".
 */
package com.veltero.zhinenghuohua.face.distinguish.model;

import java.util.List;

/**
 * Face search reply.
 */
public class SearchInfo {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<UserListBean> user_list;

        public List<UserListBean> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<UserListBean> user_list) {
            this.user_list = user_list;
        }
    }

    /**
     * Each match carries the same user_id and group_id pair that FaceLibrary entries use for
     * deletion.
     */
    public static class UserListBean {
        private String user_id;
        private String group_id;
        private String user_info;
        /**
         * Kept as a double; no threshold for what counts as a match is applied in this class.
         */
        private double score;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getUser_info() {
            return user_info;
        }

        public void setUser_info(String user_info) {
            this.user_info = user_info;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
