/*
 * Sends the teacher code and a question to the server's getanswer action and passes the raw reply
 * to the view's getAnswerResult. After onDestory the view is gone, and later replies are dropped.
 */
package com.veltero.zhinenghuohua.voice.dialogue.presenter;

import android.content.Context;

import com.veltero.zhinenghuohua.mvp.Presenter;
import com.veltero.zhinenghuohua.voice.dialogue.view.IViewDialogue;

import io.reactivex.functions.Consumer;

/**
 * Asks the app server for the teacher's preset answer to a question.
 */
public class DialoguePresenter extends Presenter {
    private Context mContext;
    private IViewDialogue iView;

    public DialoguePresenter(Context mContext, IViewDialogue iView) {
        this.mContext = mContext;
        this.iView = iView;
    }

    public void getAnswer(String teacher_code, String question) {
        // The question goes under the field name "wen", the same name addyuku uses for a stored
        // question.
        appServer("getanswer", "teacher_code", teacher_code, "wen", question).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (iView != null) {
                    iView.getAnswerResult(s);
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
