/*
 * Checks the login screen against the server's account check, and checks where each home pager
 * page leads. login builds a fresh LoginActivity, fills in the account and password and taps
 * login, leaving callers to wait for the outcome. Success is judged by the preferences written and
 * by HomeActivity being started; failures are judged by toasts and the screen staying open. The
 * home test visits every page in turn, taps the attached page whose text matches, and checks the
 * started activity and its "type" extra.
 */
package com.veltero.zhinenghuohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltero.zhinenghuohua.face.analysis.FaceSelectActivity;
import com.veltero.zhinenghuohua.face.distinguish.FaceLibraryActivity;
import com.veltero.zhinenghuohua.home.HomeActivity;
import com.veltero.zhinenghuohua.home.viewpager.ScalePageTransformer;
import com.veltero.zhinenghuohua.image.ImageSelectActivity;
import com.veltero.zhinenghuohua.login.LoginActivity;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;
import com.veltero.zhinenghuohua.voice.dialogue.DialogueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class LoginHomeTest extends ServerTestBase {

    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheTeacherAndOpensHome() throws Exception {
        // teacher / 123456 is an account the server accepts.
        final LoginActivity activity = login("teacher", "123456");
        idleUntil(activity::isFinishing);
        assertEquals("王老师", SharedPreferenceUtil.getString("teacher_name", ""));
        assertEquals("T001", SharedPreferenceUtil.getString("teacher_code", ""));
        assertEquals("class1", SharedPreferenceUtil.getString("group_code", ""));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreReported() throws Exception {
        // An empty account is reported even though the password is filled.
        login("", "123456");
        assertEquals("请输入账号", toast());
        login("teacher", "");
        assertEquals("请输入密码", toast());
        final LoginActivity activity = login("teacher", "wrong");
        final View loading = activity.findViewById(R.id.loadingView);
        // The loading view shows as soon as login is tapped, before the server answers.
        assertEquals(View.VISIBLE, loading.getVisibility());
        idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals("密码错误", toast());
        // A wrong password must keep the login screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void eachHomePageOpensItsScreen() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // ViewPager has no getter for its transformer, so the private field is read directly.
        assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof ScalePageTransformer);
        // Each row holds the page label, the expected activity and the expected type extra, which
        // is null for screens that take none.
        Object[][] pages = {{"通用识别", ImageSelectActivity.class, "common"}, {"文字识别", ImageSelectActivity.class, "text"},
                {"植物识别", ImageSelectActivity.class, "plant"}, {"动物识别", ImageSelectActivity.class, "animal"},
                {"汽车识别", ImageSelectActivity.class, "car"}, {"人脸分析", FaceSelectActivity.class, "attribute"},
                {"人脸搜索", FaceSelectActivity.class, "search"}, {"人脸库", FaceLibraryActivity.class, null},
                {"语音对话", DialogueActivity.class, null}};
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            idleUntil(() -> true);
            // Neighbouring pages are attached too, so the page to tap is chosen by its text.
            for (int c = 0; c < pager.getChildCount(); c++) {
                TextView page = (TextView) pager.getChildAt(c);
                if (page.getText().equals(pages[i][0])) page.performClick();
            }
            // Consuming the intent means the next iteration sees only the activity its own tap
            // started.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) pages[i][1]).getName(), opened.getComponent().getClassName());
            // getStringExtra returns null when no type was put, which matches the null rows.
            assertEquals(pages[i][2], opened.getStringExtra("type"));
        }
    }
}
