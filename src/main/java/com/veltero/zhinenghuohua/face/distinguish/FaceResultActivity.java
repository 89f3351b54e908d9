/*
 * Shows the outcome of a face search. The photo at the "picPath" extra goes into the first circle,
 * and the "searchInfo" extra is parsed as JSON. Only the first user_list entry is used. A score
 * above 60 prints the similarity as a percentage and, through getimgurl, fetches the matched
 * person's stored image for the second circle. A lower score or an absent result shows the
 * not-found text and the fail icon. getimgurl wraps a callback-based HTTP post in an RxJava
 * Observable, whose subscription is kept in disposable and disposed in onDestroy.
 */
package com.veltero.zhinenghuohua.face.distinguish;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.distinguish.model.FaceLibrary;
import com.veltero.zhinenghuohua.face.distinguish.model.SearchInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

public class FaceResultActivity extends BaseActivity {

    @BindView(R.id.sv_img)
    SimpleDraweeView svImg;
    @BindView(R.id.sv_img2)
    SimpleDraweeView svImg2;
    @BindView(R.id.tv_result)
    TextView tvResult;
    private Unbinder unbinder;
    /**
     * Set only when getimgurl runs after a match, and null otherwise, hence the null check in
     * onDestroy.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_result);
        unbinder = ButterKnife.bind(this);
        String picPath = getIntent().getStringExtra("picPath");
        // The photo, the matched image and the fail icon all render through CircleCrop, so all
        // three are shown as circles.
        Glide.with(this).load(picPath).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(svImg);
        String result = getIntent().getStringExtra("searchInfo");
        SearchInfo searchInfo = JSON.parseObject(result, new TypeReference<SearchInfo>() {
        });
        // A null result takes the not-found path. A non-null one must carry at least one user_list
        // entry, since get(0) is read directly.
        if (searchInfo.getResult() != null) {
            String user_id = searchInfo.getResult().getUser_list().get(0).getUser_id();
            String group_id = searchInfo.getResult().getUser_list().get(0).getGroup_id();
            double score = searchInfo.getResult().getUser_list().get(0).getScore();
            // The comparison is strict, so a score of exactly 60 counts as not found.
            if (score > 60) {
                DecimalFormat df = new DecimalFormat("0.00%");
                // The "0.00%" pattern multiplies by 100 itself, so the score is divided first:
                // 87.5 becomes 0.875 and shows as "87.50%".
                String newScore = df.format(score / 100);// 返回的是String类型

                tvResult.setText("相似度：" + newScore + "\n预测是同一人");

                // Only a match triggers the network lookup. Both not-found paths set svImg2
                // directly with the fail icon.
                getimgurl(user_id, group_id);
            } else {
                tvResult.setText("此人不在照片库中");
                Glide.with(this).load(R.mipmap.ic_face_fail).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(svImg2);
            }
        } else {
            tvResult.setText("此人不在照片库中");
            Glide.with(this).load(R.mipmap.ic_face_fail).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(svImg2);
        }
    }

    /**
     * Posts user_id and group_id, expects a reply in FaceLibrary form, and loads that reply's
     * first img_url into svImg2.
     */
    private void getimgurl(String user_id, String group_id) {
        Log.e("user_id==", user_id + "group_id==" + group_id);
        // The request runs on the io scheduler, and its body is parsed on the main thread, where
        // Glide and the views are touched. A failed request or an unreadable reply shows the fail image.
        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                OkGo.<String>post("https://www.app-server.example/baiduai/getimgurl")
                        .params("appkey", "YOUR_APP_KEY")
                        .params("user_id", user_id)
                        .params("group_id", group_id)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // The body is passed downstream once, and then the stream completes.
                                final String str = response.body();
                                Log.e("获取目标图片", str);
                                e.onNext(str);
                                e.onComplete();
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // tryOnError delivers the error only while the stream is live.
                                // Once it is disposed, for example after onDestroy, the error is
                                // dropped instead of being raised as undeliverable.
                                e.tryOnError(new Exception("获取目标图片失败"));
                            }
                        });
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        FaceLibrary faceLibrary = JSON.parseObject(s, new TypeReference<FaceLibrary>() {
                        });
                        // Only ret "1" loads an image. Any other ret leaves svImg2 empty, whereas
                        // a failed request shows the fail icon.
                        if (faceLibrary.getRet().equals("1")) {
                            String img_url = faceLibrary.getData().get(0).getImg_url();
                            Glide.with(FaceResultActivity.this).load(img_url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(svImg2);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Glide.with(FaceResultActivity.this).load(R.mipmap.ic_face_fail).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(svImg2);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Disposing ends delivery, so neither consumer loads into svImg2 after the activity is
        // destroyed.
        if (disposable != null) disposable.dispose();
    }

    @OnClick(R.id.bt_close)
    public void onClick() {
        finish();
    }
}
