/*
 * Lets the user pick a photo, then either analyses the face in it or searches the saved group for
 * it, depending on the "type" extra. Picking runs through PickPhotoActivity, which stores the
 * compressed path in picPath. The start button hands picPath to FaceAttributePresenter, and the
 * presenter answers through getResult. getResult forwards the raw reply and picPath to
 * FaceResultActivity for a search, or to FaceAttributeActivity otherwise.
 */
package com.veltero.zhinenghuohua.face.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.PickPhotoActivity;
import com.veltero.zhinenghuohua.face.analysis.presenter.FaceAttributePresenter;
import com.veltero.zhinenghuohua.face.analysis.view.IViewFaceAttribute;
import com.veltero.zhinenghuohua.face.distinguish.FaceResultActivity;
import com.veltero.zhinenghuohua.utils.LoadingView;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.T;

import java.io.File;

/**
 * Picks a photo and either analyses its face ("type" = "attribute") or searches the teacher's
 * group for it ("type" = "search").
 */
public class FaceSelectActivity extends PickPhotoActivity implements IViewFaceAttribute {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sv_img)
    SimpleDraweeView svImg;
    @BindView(R.id.loadingView)
    LoadingView loadingView;
    private Unbinder unbinder;
    private FaceAttributePresenter presenter;
    /**
     * A value of "search" selects face search; any other value, including null, selects attribute
     * analysis, both for the title and for the request.
     */
    private String type;
    /**
     * Stays empty until onPhotoPicked runs; the start button sends nothing while it is empty.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_select);
        unbinder = ButterKnife.bind(this);
        type = getIntent().getStringExtra("type");
        tvTitle.setText("search".equals(type) ? "人脸搜索" : "人脸分析");
        // The activity acts as both the Context and the view that receives the presenter's
        // replies.
        presenter = new FaceAttributePresenter(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // The presenter is told the screen is gone after the bound views are released.
        presenter.onDestory();
    }

    @OnClick({R.id.bt_close, R.id.bt_select, R.id.bt_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_select:
                pickPhoto();
                break;
            case R.id.bt_start:
                if (TextUtils.isEmpty(picPath)) {
                    T.showShort(this, "请先选择图片");
                } else {
                    loadingView.show();
                    if ("search".equals(type)) {
                        // The search uses the group code stored in shared preferences under
                        // "group_code", and an empty string if none was saved.
                        presenter.searchFace(picPath, SharedPreferenceUtil.getString("group_code", ""));
                    } else {
                        presenter.getFaceList(picPath);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPhotoPicked(String path) {
        picPath = path;
        // Fresco takes a URI string, so the local path is first turned into a file: URI.
        svImg.setImageURI(String.valueOf(new File(path).toURI()));
    }

    @Override
    public void getResult(String response) {
        loadingView.dismiss();
        // The loading view is hidden before any other step, so it goes away on both outcomes; an
        // empty reply is treated as a network failure and opens no screen.
        if (TextUtils.isEmpty(response)) {
            T.showShort(this, "请检查网络连接");
            return;
        }
        Intent intent;
        if ("search".equals(type)) {
            intent = new Intent(this, FaceResultActivity.class);
            intent.putExtra("searchInfo", response);
        } else {
            intent = new Intent(this, FaceAttributeActivity.class);
            intent.putExtra("faceInfo", response);
        }
        // Both result screens get the picked image's path next to the raw reply.
        intent.putExtra("picPath", picPath);
        startActivity(intent);
    }
}
