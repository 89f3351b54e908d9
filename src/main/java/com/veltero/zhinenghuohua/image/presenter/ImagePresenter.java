/*
 * Runs an image recognition round trip against Baidu's AI endpoints: it first fetches an OAuth
 * access token with client credentials, then posts the Base64 image to an endpoint picked by type.
 * Both requests chain inside one RxJava Observable subscribed on the io scheduler, and the final
 * JSON reaches the view's getResult on the main thread. The view is told requestFinish when the
 * recognition request ends or either request fails. onDestory clears the shared view and context
 * fields, and every callback checks iView for null, so replies that arrive after teardown are
 * dropped.
 */
package com.veltero.zhinenghuohua.image.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.veltero.zhinenghuohua.face.analysis.model.TokenInfo;
import com.veltero.zhinenghuohua.image.view.IViewImage;
import com.veltero.zhinenghuohua.mvp.Presenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ImagePresenter extends Presenter {

    /**
     * Nulled by onDestory, which is why every use below is guarded against null.
     */
    private IViewImage iView;
    private Context mContext;


    public ImagePresenter(Context mContext, IViewImage iView) {
        this.mContext=mContext;
        this.iView=iView;

    }


    /**
     * type must be non-null and one of "common", "plant", "animal", "car" or "text". img_base64
     * is the image as a Base64 string.
     */
    public void startDistinguish(final String type, final String img_base64){

        // Nothing runs until the subscribe call at the end, and the token request is then issued
        // from inside subscribe.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {



                OkGo.<String>post("https://aip.baidubce.com/oauth/2.0/token")
                        .params("grant_type", "client_credentials")
                        .params("client_id", "YOUR_CLIENT_ID")
                        .params("client_secret", "YOUR_CLIENT_SECRET")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {

                                String tokenJson = response.body();
                                // Parses the token reply into TokenInfo; only its access token is
                                // used, and it is appended to the recognition URL as a query
                                // parameter.
                                TokenInfo tokenInfo = JSON.parseObject(tokenJson, new TypeReference<TokenInfo>() {
                                });
                                String access_token = tokenInfo.getAccess_token();
                                String shibieUrl = "";
                                // The type string picks the endpoint: common, plant, animal and
                                // car go to image-classify services, while text goes to the
                                // general OCR service.
                                if (type.equals("common")) {
                                    shibieUrl = "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general?access_token=" + access_token;
                                } else if (type.equals("plant")) {
                                    shibieUrl = "https://aip.baidubce.com/rest/2.0/image-classify/v1/plant?access_token=" + access_token;
                                } else if (type.equals("animal")) {
                                    shibieUrl = "https://aip.baidubce.com/rest/2.0/image-classify/v1/animal?access_token=" + access_token;
                                } else if (type.equals("car")) {
                                    shibieUrl = "https://aip.baidubce.com/rest/2.0/image-classify/v1/car?access_token=" + access_token;
                                } else if (type.equals("text")) {
                                    shibieUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic?access_token=" + access_token;
                                }

                                // The same three form fields, including baike_num set to 1, are
                                // sent whichever endpoint was chosen.
                                OkGo.<String>post(shibieUrl)
                                        .params("image", img_base64)
                                        .params("image_type", "BASE64")
                                        .params("baike_num", 1)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(Response<String> response) {

                                                String resultJson = response.body();
                                                Log.e("百度图像识别结果", resultJson);
                                                // Emitting and then completing hands the raw JSON to
                                                // the consumer below; the emitter is fed only on
                                                // success, so a failure produces no emission.
                                                e.onNext(resultJson);
                                                e.onComplete();

                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                                Log.e("onFinish()","onFinish()");
                                                if (iView != null) iView.requestFinish();
                                            }

                                            @Override
                                            public void onError(Response<String> response) {
                                                super.onError(response);
                                                Log.e(" onError()"," onError()");
                                                if (iView != null) iView.requestFinish();
                                            }
                                        });


                            }

                            // A failed token request ends the wait too.
                            @Override
                            public void onError(Response<String> response) {
                                if (iView != null) iView.requestFinish();
                            }
                        });


            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // Runs on the Android main thread because of observeOn, so the view may update
                    // widgets directly.
                    @Override
                    public void accept(String s) throws Exception {

                        if (iView != null) iView.getResult(s);



                    }
                });



    }

    /**
     * Dropping both references lets the activity be collected while requests may still be in
     * flight; pending callbacks then skip the view.
     */
    @Override
    public void onDestory() {
        mContext=null;
        iView=null;
    }
}
