package com.veltero.zhinenghuohua.voice.speech.tts.util;

import android.content.Context;

import java.io.IOException;

/**
 * Names the offline voice model file for a voice type: "M" male, "F" female.
 */
public class OfflineResource {

    private String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        if ("M".equals(voiceType)) {
            modelFilename = "speech_male.dat";
        } else if ("F".equals(voiceType)) {
            modelFilename = "speech_female.dat";
        } else {
            throw new IOException("unknown voice type: " + voiceType);
        }
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
