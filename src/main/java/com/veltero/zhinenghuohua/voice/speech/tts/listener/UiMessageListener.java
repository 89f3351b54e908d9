/*
 * Turns the speech start and finish callbacks into handler messages with what 0 and text naming
 * the utterance id, so they can be shown on the handler's thread.
 */
package com.veltero.zhinenghuohua.voice.speech.tts.listener;

import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Posts the start and end of each utterance to the handler as text messages.
 */
public class UiMessageListener implements SpeechSynthesizerListener {

    private Handler mainHandler;

    public UiMessageListener(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始：" + utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束：" + utteranceId);
    }

    private void sendMessage(String text) {
        mainHandler.sendMessage(mainHandler.obtainMessage(0, text));
    }
}
