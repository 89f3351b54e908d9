/*
 * Holds the ret status and msg text of a delete reply, with a getter and setter for each.
 */
package com.veltero.zhinenghuohua.voice.dialogue.model;

/**
 * Reply to deleting a preset question.
 */
public class YukuDelete {
    private String ret;
    private String msg;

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
}
