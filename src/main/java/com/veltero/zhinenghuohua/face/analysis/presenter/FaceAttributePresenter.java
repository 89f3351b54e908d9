/*
 * Sends a photo to a cloud face service and hands the raw JSON reply to the view. Each public
 * method first posts client credentials to fetch an access token, then posts the Base64 image to a
 * face endpoint with that token in the query string. The reply reaches the view's getResult on the
 * main thread, or an empty string arrives when either request fails. onDestory drops the view
 * reference, after which late replies are discarded.
 */
package com.veltero.zhinenghuohua.face.analysis.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.veltero.zhinenghuohua.face.analysis.model.TokenInfo;
import com.veltero.zhinenghuohua.face.analysis.view.IViewFaceAttribute;
import com.veltero.zhinenghuohua.mvp.Presenter;
import com.veltero.zhinenghuohua.utils.base64.Base64;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FaceAttributePresenter extends Presenter {
    private Context mContext;
    /**
     * Receives every result; it is null after onDestory, and results are then dropped.
     */
    private IViewFaceAttribute iView;

    public FaceAttributePresenter(Context ctx, IViewFaceAttribute v){
        mContext = ctx;

        iView = v;
    }

    /**
     * 先请求token，再用token调用人脸检测接口
     */
    public void getFaceList(final String filePath) {

        // Emits at most one value: the reply once both requests succeed, or "" when one fails.
        Observable.create(new ObservableOnSubscribe<String>() {
            // Runs on the io scheduler because of the subscribeOn call below. The requests are
            // chained: the detect call starts only inside the token callback, because it needs the
            // token.
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                // The picture is read and Base64-encoded here, on the io thread.
                final String image= Base64.picToString(filePath);
                // Client-credentials grant: the reply body carries an access_token field, which is
                // parsed into TokenInfo.
                OkGo.<String>post("https://aip.baidubce.com/oauth/2.0/token")
                        .params("grant_type","client_credentials")
                        .params("client_id","YOUR_CLIENT_ID")
                        .params("client_secret","YOUR_CLIENT_SECRET")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                TokenInfo tokenInfo= JSON.parseObject(s, new TypeReference<TokenInfo>() {});
                                String tokenStr=tokenInfo.getAccess_token();

                                // The parsed token is appended as the access_token query parameter
                                // of the detect URL.
                                String shibieUrl="https://aip.baidubce.com/rest/2.0/face/v3/detect?access_token="+tokenStr;

                                OkGo.<String>post(shibieUrl)
                                        .params("image",image)
                                        .params("image_type","BASE64")
                                        .params("face_field","gender,age,expression,emotion,glasses,beauty,race")
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                String s = response.body();

                                                Log.e("百度人脸识别结果",s);
                                                // onNext followed by onComplete delivers the reply
                                                // and ends the stream, so on success the subscriber
                                                // runs exactly once.
                                                e.onNext(s);
                                                e.onComplete();
                                            }

                                            @Override
                                            public void onError(Response<String> response) {
                                                // On a failed detect call the view gets an empty
                                                // string instead of a reply, so the view has to
                                                // treat "" as failure.
                                                e.onNext("");
                                            }
                                        });
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // A failed token request is reported the same way, and the detect
                                // request is never sent.
                                e.onNext("");
                            }


                        });




            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {

            // observeOn has moved delivery to the main thread, so the view can update widgets. The
            // null check drops replies that arrive after onDestory.
            if (iView != null) iView.getResult(s);

            }
        });


    }

    /**
     * 先请求token，再用token在指定的人脸库中搜索
     */
    public void searchFace(final String filePath, final String groupId) {
        // Uses the same token-then-request chain as getFaceList, but posts to the search endpoint
        // and matches the face against the groups named in groupId.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                final String image= Base64.picToString(filePath);
                OkGo.<String>post("https://aip.baidubce.com/oauth/2.0/token")
                        .params("grant_type","client_credentials")
                        .params("client_id","YOUR_CLIENT_ID")
                        .params("client_secret","YOUR_CLIENT_SECRET")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                TokenInfo tokenInfo= JSON.parseObject(s, new TypeReference<TokenInfo>() {});
                                String tokenStr=tokenInfo.getAccess_token();

                                String searchUrl="https://aip.baidubce.com/rest/2.0/face/v3/search?access_token="+tokenStr;

                                OkGo.<String>post(searchUrl)
                                        .params("image",image)
                                        .params("image_type","BASE64")
                                        .params("group_id_list",groupId)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                // The search reply goes to the same getResult
                                                // callback as detection, so the view cannot tell the
                                                // two apart by the callback alone.
                                                e.onNext(response.body());
                                                e.onComplete();
                                            }

                                            @Override
                                            public void onError(Response<String> response) {
                                                e.onNext("");
                                            }
                                        });
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // As with detection, either failure yields an empty string.
                                e.onNext("");
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (iView != null) iView.getResult(s);
            }
        });
    }

    @Override
    public void onDestory() {
        // Once both references are cleared, results from requests still in flight no longer reach
        // the view, and the context is no longer held.
        mContext = null;
        iView = null;
    }
}
