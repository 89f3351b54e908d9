/*
 * Sends a question and answer, as wen and da, to the server's addyuku action under the teacher
 * code, and hands the raw reply to getYukuAddResult.
 */
package com.veltero.zhinenghuohua.voice.dialogue.presenter;

import android.content.Context;

import com.veltero.zhinenghuohua.mvp.Presenter;
import com.veltero.zhinenghuohua.voice.dialogue.view.IViewYukuAdd;

import io.reactivex.functions.Consumer;

/**
 * Adds a preset question and answer for the teacher.
 */
public class YukuAddPresenter extends Presenter {
    private Context mContext;
    private IViewYukuAdd iView;

    public YukuAddPresenter(Context mContext, IViewYukuAdd iView) {
        this.mContext = mContext;
        this.iView = iView;
    }

    public void addYuku(String teacher_code, String wen, String da) {
        appServer("addyuku", "teacher_code", teacher_code, "wen", wen, "da", da).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // The view check turns replies that arrive after onDestory into no-ops instead of
                // calls on a finished screen.
                if (iView != null) {
                    iView.getYukuAddResult(s);
                }
            }
        });
    }

    @Override
    public void onDestory() {
        mContext = null;
        iView = null;
    }
}
