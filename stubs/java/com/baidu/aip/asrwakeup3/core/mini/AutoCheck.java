// Stand-in for the Baidu speech recognition SDK's setup check (com.baidu.aip.asrwakeup3.core.mini).
package com.baidu.aip.asrwakeup3.core.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;
import java.util.Map;

public class AutoCheck {

    private final Context context;
    private final Handler handler;
    private String errorMessage = "";

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Unlike the Baidu SDK's AutoCheck, which validates the params map, this stub ignores params
     * and enableOffline. It reports only the record-audio grant and the declared internet
     * permission.
     */
    public void checkAsr(Map<String, Object> params) {
        synchronized (this) {
            StringBuilder problems = new StringBuilder();
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                problems.append("RECORD_AUDIO permission not granted\n");
            }
            try {
                String[] requested = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requested == null || !Arrays.asList(requested).contains(Manifest.permission.INTERNET)) {
                    problems.append("INTERNET permission not declared\n");
                }
            } catch (PackageManager.NameNotFoundException e) {
                problems.append("package not found\n");
            }
            errorMessage = problems.toString();
        }
        handler.sendMessage(handler.obtainMessage(100, this));
    }

    public synchronized String obtainErrorMessage() {
        return errorMessage;
    }
}
