/*
 * Sends a login request through the inherited appServer call and passes the raw reply string,
 * unparsed, to the view's success method. Once onDestory clears the view, any reply that arrives
 * later is dropped.
 */
package com.veltero.zhinenghuohua.login.presenter;

import android.content.Context;

import com.veltero.zhinenghuohua.login.view.IViewLogin;
import com.veltero.zhinenghuohua.mvp.Presenter;

import io.reactivex.functions.Consumer;

/**
 * Sends the account and password to the app server and hands the reply to the login screen.
 */
public class LoginPresenter extends Presenter {
    private Context mContext;
    private IViewLogin iView;

    public LoginPresenter(Context mContext, IViewLogin iView) {
        this.mContext = mContext;
        this.iView = iView;
    }

    public void login(String account, String password) {
        // appServer takes the action name first, followed by alternating field names and values.
        appServer("login", "account", account, "password", password).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (iView != null) {
                    iView.success(s);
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
