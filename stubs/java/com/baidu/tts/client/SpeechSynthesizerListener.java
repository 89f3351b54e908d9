// Stand-in for the Baidu speech synthesis SDK's listener (com.baidu.tts.client).
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {

    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);
}
