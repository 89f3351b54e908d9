/*
 * Fetches a teacher's groups and a group's faces through the inherited appServer call and passes
 * each raw reply string to the view. Each request subscribes at once. A reply is delivered only
 * while the view is attached, and onDestory detaches it.
 */
package com.veltero.zhinenghuohua.face.distinguish.presenter;

import android.content.Context;

import com.veltero.zhinenghuohua.face.distinguish.view.IViewFaceGroup;
import com.veltero.zhinenghuohua.mvp.Presenter;

import io.reactivex.functions.Consumer;

/**
 * Loads a teacher's groups and a group's faces from the app server.
 */
public class FaceGroupPresenter extends Presenter {
    private Context mContext;
    private IViewFaceGroup iView;

    public FaceGroupPresenter(Context mContext, IViewFaceGroup iView) {
        this.mContext = mContext;
        this.iView = iView;
    }

    public void getGroupList(String teacher_code) {
        // appServer receives the action name, one parameter key and its value, and the reply comes
        // back as an unparsed string.
        appServer("getgrouplist", "teacher_code", teacher_code).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // iView is null after onDestory, so a reply that arrives after the screen has gone
                // is dropped instead of reaching a dead view.
                if (iView != null) {
                    iView.getGroupList(s);
                }
            }
        });
    }

    public void getFaceList(String group_id) {
        appServer("getfacelist", "group_id", group_id).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (iView != null) {
                    iView.getFaceList(s);
                }
            }
        });
    }

    @Override
    public void onDestory() {
        // Clearing both references stops late replies from reaching the view and stops this
        // presenter holding on to the Context.
        mContext = null;
        iView = null;
    }
}
