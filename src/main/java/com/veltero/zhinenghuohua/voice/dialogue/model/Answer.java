/*
 * Holds a parsed reply made of a ret code, a message and a single data object. DataBean carries a
 * question in wen, its answer in da, a wenda_type string and four gushi_ fields passed through as
 * plain strings. Every member is a plain getter or setter with no checks, so any field missing
 * from the reply stays null.
 */
package com.veltero.zhinenghuohua.voice.dialogue.model;

public class Answer {
    private String ret;
    private String msg;
    /**
     * A single object, whereas the data of YukuInfo is a collection that gets added to a list.
     */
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

    /**
     * One question-and-answer record; every field is a String, including wenda_type, so compare it
     * as text.
     */
    public static class DataBean {
        private String wen;
        private String da;
        private String gushi_img;
        private String gushi_title;
        private String gushi_jiedu;
        private String gushi_content;
        private String wenda_type;

        public String getWenda_type() {
            return wenda_type;
        }

        public void setWenda_type(String wenda_type) {
            this.wenda_type = wenda_type;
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

        public String getGushi_img() {
            return gushi_img;
        }

        public void setGushi_img(String gushi_img) {
            this.gushi_img = gushi_img;
        }

        public String getGushi_title() {
            return gushi_title;
        }

        public void setGushi_title(String gushi_title) {
            this.gushi_title = gushi_title;
        }

        public String getGushi_jiedu() {
            return gushi_jiedu;
        }

        public void setGushi_jiedu(String gushi_jiedu) {
            this.gushi_jiedu = gushi_jiedu;
        }

        public String getGushi_content() {
            return gushi_content;
        }

        public void setGushi_content(String gushi_content) {
            this.gushi_content = gushi_content;
        }
    }
}
