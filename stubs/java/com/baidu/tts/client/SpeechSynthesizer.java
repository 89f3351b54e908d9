// Stand-in for the Baidu speech synthesis SDK (cloud + device); spoken texts are recorded in SpeechSynthesizer.spoken.
package com.baidu.tts.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    public static final List<String> spoken = new ArrayList<>();

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private SpeechSynthesizerListener listener;
    private int utterances;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public void setParam(String key, String value) {
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    /**
     * Unlike the Baidu SDK, which synthesizes and plays asynchronously, this stub calls
     * onSpeechStart and onSpeechFinish synchronously inside speak, before it returns.
     */
    public int speak(String text) {
        spoken.add(text);
        String utteranceId = String.valueOf(utterances++);
        if (listener != null) {
            listener.onSpeechStart(utteranceId);
            listener.onSpeechFinish(utteranceId);
        }
        return 0;
    }

    public void release() {
        listener = null;
    }
}
