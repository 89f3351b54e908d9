package com.veltero.zhinenghuohua.voice.speech.tts.util;

import android.content.Context;

import java.io.IOException;

/**
 * An offline voice: "M" male or "F" female; any other type fails to load.
 */
public class OfflineResource {

    public OfflineResource(Context context, String voiceType) throws IOException {
        if (!"M".equals(voiceType) && !"F".equals(voiceType)) {
            throw new IOException("unknown voice type: " + voiceType);
        }
    }
}
