/*
 * Two independent requests share one view. getYukuList sends the teacher code to getyukulist, and
 * deleteYuku sends it with a pair id to deleteyuku. Each passes the raw reply to its own view
 * callback, and replies that arrive after onDestory are dropped.
 */
package com.veltero.zhinenghuohua.voice.dialogue.presenter;

import android.content.Context;

import com.veltero.zhinenghuohua.mvp.Presenter;
import com.veltero.zhinenghuohua.voice.dialogue.view.IViewYuku;

import io.reactivex.functions.Consumer;

/**
 * Loads and deletes the teacher's preset questions and answers.
 */
public class YukuPresenter extends Presenter {
    private Context mContext;
    private IViewYuku iView;

    public YukuPresenter(Context mContext, IViewYuku iView) {
        this.mContext = mContext;
        this.iView = iView;
    }

    public void getYukuList(String teacher_code) {
        appServer("getyukulist", "teacher_code", teacher_code).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (iView != null) {
                    iView.getYukuResult(s);
                }
            }
        });
    }

    public void deleteYuku(String teacher_code, String id) {
        // Each call subscribes separately, so several deletes can be pending at once, each
        // producing its own deleteYukuResult call.
        appServer("deleteyuku", "teacher_code", teacher_code, "id", id).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (iView != null) {
                    iView.deleteYukuResult(s);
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
