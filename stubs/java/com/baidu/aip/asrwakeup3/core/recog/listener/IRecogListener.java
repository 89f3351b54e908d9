// Stand-in for the Baidu speech recognition SDK's recognizer callbacks (com.baidu.aip.asrwakeup3.core.recog.listener).
package com.baidu.aip.asrwakeup3.core.recog.listener;

public interface IRecogListener {

    void onAsrReady();

    void onAsrFinalResult(String[] results);

    void onAsrFinishError(int errorCode, String errorMessage);
}
