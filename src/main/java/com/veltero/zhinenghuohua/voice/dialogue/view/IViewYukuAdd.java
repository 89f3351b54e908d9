/*
 * Receives the raw string result of adding a preset question-answer.
 */
package com.veltero.zhinenghuohua.voice.dialogue.view;

public interface IViewYukuAdd {
    /**
     * 获取预设问答集添加结果
     *
     * @param result
     */
    void getYukuAddResult(String result);
}
