/*
 * Enrols a new face: the user picks a photo through PickPhotoActivity and types a name, and the
 * enrol button posts the name and the encoded image to the server's addface action under the group
 * code saved in shared preferences. On success it posts a faceRukuSuccess MsgEvent on EventBus,
 * shows a toast and closes. Otherwise it shows the server's msg. The loading view appears before
 * the request and is hidden in onFinish.
 */
package com.veltero.zhinenghuohua.face.distinguish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.face.PickPhotoActivity;
import com.veltero.zhinenghuohua.utils.LoadingView;
import com.veltero.zhinenghuohua.utils.MsgEvent;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.T;
import com.veltero.zhinenghuohua.utils.base64.Base64;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Enrols a picked photo under the entered name in the teacher's group.
 */
public class RukuActivity extends PickPhotoActivity {
    @BindView(R.id.sv_img)
    SimpleDraweeView svImg;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.loadingView)
    LoadingView loadingView;
    private Unbinder unbinder;
    /**
     * Set only by onPhotoPicked; enrolment is refused while it is empty.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruku);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected void onPhotoPicked(String path) {
        picPath = path;
        // Fresco takes a URI string, so the compressed file's path is turned into a file: URI
        // before it is shown.
        svImg.setImageURI(String.valueOf(new File(path).toURI()));
    }

    @OnClick({R.id.bt_close, R.id.bt_select, R.id.bt_ruku})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_select:
                pickPhoto();
                break;
            case R.id.bt_ruku:
                String name = etName.getText().toString();
                // The photo is checked before the name, so when both are missing only the photo
                // prompt appears; a second tap after picking a photo then prompts for the name.
                if (TextUtils.isEmpty(picPath)) {
                    T.showShort(this, "请先选择图片");
                } else if (TextUtils.isEmpty(name)) {
                    T.showShort(this, "请输入姓名");
                } else {
                    ruku(name);
                }
                break;
        }
    }

    private void ruku(String name) {
        loadingView.show();
        // group_id carries the saved "group_code" preference, and an empty string when none is
        // stored; image is the string from Base64.picToString, sent as a form field rather than a
        // file part.
        OkGo.<String>post("https://www.app-server.example/baiduai/addface")
                .params("appkey", "YOUR_APP_KEY")
                .params("group_id", SharedPreferenceUtil.getString("group_code", ""))
                .params("user_info", name)
                .params("image", Base64.picToString(picPath))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject result = JSON.parseObject(response.body());
                        // ret equal to "1" means the face was stored; any other value shows the
                        // server's msg.
                        if ("1".equals(result.getString("ret"))) {
                            EventBus.getDefault().post(new MsgEvent("faceRukuSuccess"));
                            T.showShort(RukuActivity.this, "入库成功");
                            // The screen closes only on success, so a failed enrolment keeps the
                            // photo and name for another try.
                            finish();
                        } else {
                            T.showShort(RukuActivity.this, result.getString("msg"));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and error, so the loading view is
                        // hidden either way.
                        loadingView.dismiss();
                    }
                });
    }
}
