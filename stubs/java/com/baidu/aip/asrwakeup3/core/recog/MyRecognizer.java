// Stand-in for the Baidu speech recognizer (device + cloud); what it hears comes from the hook MyRecognizer.heard (set by a test or run, consumed once).
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

public class MyRecognizer {

    public static String heard;

    private IRecogListener listener;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        listener.onAsrReady();
    }

    public void stop() {
        String text = heard;
        heard = null;
        if (text != null && !text.isEmpty()) {
            listener.onAsrFinalResult(new String[]{text});
        } else {
            listener.onAsrFinishError(7, "no speech");
        }
    }

    public void cancel() {
        heard = null;
    }

    public void release() {
        listener = null;
    }
}
