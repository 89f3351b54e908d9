// Stand-in for the Baidu speech recognition SDK's listener that posts status texts to a Handler.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;

public class MessageStatusRecogListener implements IRecogListener {

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        send("[引擎就绪]");
    }

    @Override
    public void onAsrFinalResult(String[] results) {
        send("[识别完成]" + results[0]);
    }

    @Override
    public void onAsrFinishError(int errorCode, String errorMessage) {
        send("[识别错误]" + errorMessage);
    }

    private void send(String text) {
        handler.sendMessage(handler.obtainMessage(0, text));
    }
}
