/*
 * Login screen that checks that account and password are filled in, shows a loading view and hands
 * both values to LoginPresenter, which calls back success with the server's JSON. A reply whose
 * ret is 1 stores the teacher and group codes in shared preferences and moves on to HomeActivity;
 * any other reply shows its message. A soft-keyboard listener on the content layout scrolls it up
 * while the keyboard is open so the fields stay visible.
 */
package com.veltero.zhinenghuohua.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.home.HomeActivity;
import com.veltero.zhinenghuohua.login.model.UserInfo;
import com.veltero.zhinenghuohua.login.presenter.LoginPresenter;
import com.veltero.zhinenghuohua.login.view.IViewLogin;
import com.veltero.zhinenghuohua.utils.KeyBoardUtils;
import com.veltero.zhinenghuohua.utils.LoadingView;
import com.veltero.zhinenghuohua.utils.ScreenUtils;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.utils.SoftKeyboardStateHelperUtil;
import com.veltero.zhinenghuohua.utils.T;

public class LoginActivity extends BaseActivity implements IViewLogin {

    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.bt_login)
    TextView btLogin;
    private  Unbinder unbinder;
    @BindView(R.id.ll_content)
    RelativeLayout llContent;
    @BindView(R.id.loadingView)
    LoadingView loadingView;
    private LoginPresenter presenter;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder=ButterKnife.bind(this);

        // The activity serves as both context and callback view, and the presenter must exist
        // before any click reaches onClick.
        presenter=new LoginPresenter(this,this);


    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
    int width = dm.widthPixels;
    int height = dm.heightPixels;
    float density = dm.density;
    int densityDpi = dm.densityDpi;
    // Converts pixels to dp by dividing by density, so 1080 px at density 3.0 gives 360 dp; these
    // values are only logged.
    int screenWidth = (int) (width / density);// 屏幕宽度(dp)
    int screenHeight = (int) (height / density);// 屏幕高度(dp)
        Log.e("宽度=",screenWidth+"");
        Log.e("高度=",screenHeight+"");
        Log.e("像素",width+"-===="+height);

        SoftKeyboardStateHelperUtil softKeyboardStateHelper = new SoftKeyboardStateHelperUtil(findViewById(R.id.ll_content));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelperUtil.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Scrolls by a fixed 220 dp offset converted to pixels, ignoring the reported
                // keyboard height.
                llContent.scrollTo(0, ScreenUtils.dip2px(LoginActivity.this,220));
            }

            @Override
            public void onSoftKeyboardClosed() {
                llContent.scrollTo(0,0);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are unbound before the presenter is torn down, and after this the bound fields are
        // no longer usable.
        unbinder.unbind();
        presenter.onDestory();
    }

    @Override
    public void success(String result) {

        UserInfo userInfo = JSON.parseObject(result, new TypeReference<UserInfo>() {
        });
        // Dismissed before the branch so the spinner closes on both successful and failed replies.
        loadingView.dismiss();
        // A ret string of 1 marks a successful login; getRet() must be non-null here or equals
        // throws.
        if (userInfo.getRet().equals("1")) {
            SharedPreferenceUtil.putString("teacher_name",userInfo.getData().getTeacher().getTeacher_name());
            SharedPreferenceUtil.putString("teacher_code",userInfo.getData().getTeacher().getTeacher_code());
            SharedPreferenceUtil.putString("group_code",userInfo.getData().getGroupcode().getGroup_code());
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack, so Back from HomeActivity
            // does not return here.
            finish();
        } else {
            // Concatenating with an empty string turns a null message into the text null instead
            // of throwing.
            T.showLong(this,""+userInfo.getMsg());
        }

    }

    @OnClick({R.id.bt_login, R.id.ll_content})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // The checks run in order, so only the first empty field is reported and no
                // request is sent.
                if (TextUtils.isEmpty(etAccount.getText().toString())) {
                    T.showShort(this, "请输入账号");
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    T.showShort(this, "请输入密码");
                } else {
                    String account = etAccount.getText().toString();
                    String password = etPassword.getText().toString();
                    // Shown before the request is sent; only success dismisses it.
                    loadingView.show();
                    if (getCurrentFocus() != null) {
                        KeyBoardUtils.closeKeybord(getCurrentFocus().getWindowToken(),this);
                    }
                    presenter.login( account,  password);
                }

                break;
            case R.id.ll_content:
                // Tapping the background closes the keyboard only when some view currently has
                // focus, since the window token comes from that view.
                if (getCurrentFocus() != null) {
                    KeyBoardUtils.closeKeybord(getCurrentFocus().getWindowToken(),this);
                }
            break;
        }
    }


}
