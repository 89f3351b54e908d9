/*
 * Builds the synthesizer exactly as MySyntherizer does and adds no behaviour of its own.
 */
package com.veltero.zhinenghuohua.voice.speech.tts.control;

import android.content.Context;
import android.os.Handler;

public class NonBlockSyntherizer extends MySyntherizer {

    public NonBlockSyntherizer(Context context, InitConfig config, Handler mainHandler) {
        super(context, config, mainHandler);
    }
}
