/*
 * Configures the shared SpeechSynthesizer instance in a fixed order: context, listener, app id,
 * keys, then each parameter. Only after that does it call initTts. The init result is posted to
 * mainHandler as a message with what 0, and speak and release pass straight through to the engine.
 */
package com.veltero.zhinenghuohua.voice.speech.tts.control;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Sets up the speech synthesizer from an InitConfig and reports its state to mainHandler as
 * text messages.
 */
public class MySyntherizer {

    protected SpeechSynthesizer mSpeechSynthesizer;
    private Handler mainHandler;

    public MySyntherizer(Context context, InitConfig config, Handler mainHandler) {
        this.mainHandler = mainHandler;
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        // config must supply a non-null params map; an empty map adds no settings.
        for (Map.Entry<String, String> param : config.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(param.getKey(), param.getValue());
        }
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        // initTts returning 0 counts as success; any other code is appended to the failure text.
        sendToUiThread(result == 0 ? "合成引擎初始化成功" : "合成引擎初始化失败：" + result);
    }

    public int speak(String text) {
        return mSpeechSynthesizer.speak(text);
    }

    public void release() {
        mSpeechSynthesizer.release();
    }

    protected void sendToUiThread(String text) {
        mainHandler.sendMessage(mainHandler.obtainMessage(0, text));
    }
}
