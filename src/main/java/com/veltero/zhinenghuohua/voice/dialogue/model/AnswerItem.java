package com.veltero.zhinenghuohua.voice.dialogue.model;

/**
 * One line of the dialogue: a question asked or an answer given.
 */
public class AnswerItem {
    private final String content;
    private final boolean isAsk;

    public AnswerItem(String content, boolean isAsk) {
        this.content = content;
        this.isAsk = isAsk;
    }

    public String getContent() {
        return content;
    }

    public boolean isAsk() {
        return isAsk;
    }
}
