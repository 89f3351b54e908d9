/*
 * Receives the raw answer-result string for a dialogue screen.
 */
package com.veltero.zhinenghuohua.voice.dialogue.view;

public interface IViewDialogue {
    /**
     * 获取回答结果
     *
     * @param result
     */
    void getAnswerResult(String result);
}
