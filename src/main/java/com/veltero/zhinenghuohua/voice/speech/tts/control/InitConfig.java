/*
 * Bundles what MySyntherizer needs to start the speech engine: the app id, app key and secret key,
 * the TtsMode, a map of engine parameters and the synthesizer listener. Values are stored as given
 * and read back through getters, with no checks.
 */
package com.veltero.zhinenghuohua.voice.speech.tts.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * Settings handed to MySyntherizer: credentials, mode, engine parameters and the listener.
 */
public class InitConfig {

    private String appId;
    private String appKey;
    private String secretKey;
    private TtsMode ttsMode;
    /**
     * Each entry is applied with setParam before initTts, so changes made to this map afterwards
     * do not reach an engine already set up.
     */
    private Map<String, String> params;
    private SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
