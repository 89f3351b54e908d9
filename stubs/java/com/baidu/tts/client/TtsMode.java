// Stand-in for the Baidu speech synthesis SDK's mode (com.baidu.tts.client).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE, MIX
}
