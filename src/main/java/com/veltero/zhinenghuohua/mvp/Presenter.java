/*
 * Base for presenters: subclasses must release their references in onDestory, and can use
 * appServer to build a cold Observable that posts form fields to the app server only when
 * subscribed.
 */
package com.veltero.zhinenghuohua.mvp;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class Presenter {

    public abstract void onDestory();

    /**
     * Posts to the app server with the appkey and the given key/value pairs; emits the reply body
     * on the main thread.
     */
    protected Observable<String> appServer(final String path, final String... keyValues) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                PostRequest<String> request = OkGo.<String>post("https://www.app-server.example/baiduai/" + path)
                        .params("appkey", "YOUR_APP_KEY");
                // keyValues is read as alternating names and values, so it must have even length;
                // for example ("account","a","password","p") adds account=a and password=p after
                // appkey.
                for (int i = 0; i < keyValues.length; i += 2) {
                    request.params(keyValues[i], keyValues[i + 1]);
                }
                // Only onSuccess feeds the emitter, so a failed request leaves subscribers with no
                // item and no completion.
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        e.onNext(response.body());
                        e.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
