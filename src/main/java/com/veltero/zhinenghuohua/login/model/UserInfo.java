/*
 * Holds the login reply: ret and msg report the outcome, and data has the teacher's name and code
 * plus a group code. teacher_code is the kind of value FaceGroupPresenter.getGroupList takes.
 * group_code matches the "group_code" preference key that the face screens read.
 */
package com.veltero.zhinenghuohua.login.model;

/**
 * Login reply: the teacher and the teacher's group.
 */
public class UserInfo {
    /**
     * Other replies in this code treat ret "1" as success and show msg otherwise.
     */
    private String ret;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private TeacherBean teacher;
        /**
         * groupcode wraps one group_code string, so reading it goes through
         * data.getGroupcode().getGroup_code(), and each step returns null when the reply leaves
         * that key out.
         */
        private GroupcodeBean groupcode;

        public TeacherBean getTeacher() {
            return teacher;
        }

        public void setTeacher(TeacherBean teacher) {
            this.teacher = teacher;
        }

        public GroupcodeBean getGroupcode() {
            return groupcode;
        }

        public void setGroupcode(GroupcodeBean groupcode) {
            this.groupcode = groupcode;
        }

        public static class TeacherBean {
            private String teacher_name;
            private String teacher_code;

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public String getTeacher_code() {
                return teacher_code;
            }

            public void setTeacher_code(String teacher_code) {
                this.teacher_code = teacher_code;
            }
        }

        public static class GroupcodeBean {
            private String group_code;

            public String getGroup_code() {
                return group_code;
            }

            public void setGroup_code(String group_code) {
                this.group_code = group_code;
            }
        }
    }
}
