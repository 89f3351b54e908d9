/*
 * Drives face attribute analysis and face search through FaceSelectActivity and the two result
 * screens, against the HTTP server from ServerTestBase. started opens the selector with a "type"
 * extra. It checks that tapping start without a photo only shows a toast, then picks a generated
 * JPEG and taps start again. run waits for the next started intent, checks its target class and
 * picPath, and builds that screen. What each screen shows is compared with the JSON handed over in
 * intent extras. Faces enrolled directly through post are deleted again by the test that added
 * them.
 */
package com.veltero.zhinenghuohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONPath;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veltero.zhinenghuohua.face.analysis.FaceAttributeActivity;
import com.veltero.zhinenghuohua.face.analysis.FaceSelectActivity;
import com.veltero.zhinenghuohua.face.distinguish.FaceResultActivity;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class FaceTest extends ServerTestBase {

    /**
     * Every call targets group class1 with user_info "T" plus one extra field. The response is
     * closed unread, so callers get no success signal.
     */
    private static void post(String path, String key, String value) throws Exception {
        FormBody form = new FormBody.Builder().add("appkey", "k").add("group_id", "class1").add("user_info", "T")
                .add(key, value).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/baiduai/" + path).post(form).build())
                .execute().close();
    }

    /**
     * Returns the controller rather than the activity, so callers can destroy the selector while
     * detection is still running.
     */
    private static ActivityController<FaceSelectActivity> started(String type, File photo) throws Exception {
        ActivityController<FaceSelectActivity> c = Robolectric.buildActivity(FaceSelectActivity.class,
                new Intent().putExtra("type", type)).setup();
        FaceSelectActivity s = c.get();
        click(s, R.id.bt_start);
        assertEquals("请先选择图片", toast());
        pick(s, R.id.bt_select, photo);
        idleUntil(() -> ((SimpleDraweeView) s.findViewById(R.id.sv_img)).getController() != null);
        // Discards the intent the picker started, so later reads see only what the start button
        // launches.
        shadowOf(s).getNextStartedActivity();
        click(s, R.id.bt_start);
        return c;
    }

    private static <A extends Activity> A run(String type, File photo, Class<A> screen) throws Exception {
        FaceSelectActivity s = started(type, photo).get();
        // peek does not consume the intent, so the get below returns the same one.
        idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(photo.getPath(), next.getStringExtra("picPath"));
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void loaded(Activity a, int id) throws Exception {
        idleUntil(() -> ((ImageView) a.findViewById(id)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void analysis() throws Exception {
        Activity a = run("attribute", jpeg("fa", 0xC08060), FaceAttributeActivity.class);
        // face is the JSONPath prefix of the first detected face; info is the raw detection JSON
        // the selector forwarded.
        String face = "$.result.face_list[0].", info = a.getIntent().getStringExtra("faceInfo");
        // The expected label and icon follow whichever gender the server reported, not a fixed
        // value.
        boolean male = "male".equals(JSONPath.read(info, face + "gender.type"));
        assertEquals(male ? "男" : "女", text(a, R.id.tv_gender));
        assertEquals(male ? R.mipmap.ic_male : R.mipmap.ic_female, icon(a, R.id.iv_gender));
        assertEquals(JSONPath.read(info, face + "age") + "岁", text(a, R.id.tv_age));
        loaded(a, R.id.sv_img);
        click(a, R.id.bt_close);
        assertTrue(a.isFinishing());
    }

    @Test
    public void attributeMappings() {
        // Each row holds four inputs for faceInfo (beauty, emotion, glasses, race), then six
        // expected outputs. For example, beauty 20 must show as "72.75", 50 as "85.0" and 80 as
        // "97.5", and emotion happy shows 高兴 with the happy icon.
        Object[][] rows = {{20, "happy", "none", "yellow", "72.75", "高兴", R.mipmap.ic_emotion_happy, "无眼镜", "黄种人", R.mipmap.ic_race_yellow},
                           {50, "sad", "common", "white", "85.0", "伤心", R.mipmap.ic_emotion_sad, "普通眼镜", "白种人", R.mipmap.ic_race_white},
                           {80, "grimace", "sun", "arabs", "97.5", "鬼脸", R.mipmap.ic_emotion_grimace, "墨镜", "阿拉伯人", R.mipmap.ic_race_arab}};
        for (Object[] r : rows) {
            // The row is passed as the format arguments. The four %s fill beauty, emotion, glasses
            // and race from the first four entries, and the remaining entries are ignored by the
            // formatter.
            Activity a = Robolectric.buildActivity(FaceAttributeActivity.class, new Intent().putExtra("faceInfo", String.format(
                    "{result:{face_list:[{age:9,beauty:%s,gender:{type:'male'},expression:{type:'smile'},"
                    + "emotion:{type:'%s'},glasses:{type:'%s'},race:{type:'%s'}}]}}", r))).setup().get();
            // Compares entries 4 to 9 of the row with the six on-screen values, in the same order.
            assertEquals(Arrays.asList(r).subList(4, 10), Arrays.asList(text(a, R.id.tv_yanzhi), text(a, R.id.tv_expression),
                    icon(a, R.id.iv_expression), text(a, R.id.tv_glasses), text(a, R.id.tv_race), icon(a, R.id.iv_race)));
        }
    }

    @Test
    public void searchFindsEnrolledFace() throws Exception {
        loggedIn();
        File photo = jpeg("fe", 0x4080C0);
        // Enrols the same photo that is searched next, so the match is expected to be exact.
        post("addface", "image", Base64.getEncoder().encodeToString(Files.readAllBytes(photo.toPath())));
        Activity result = run("search", photo, FaceResultActivity.class);
        assertEquals("相似度：100.00%\n预测是同一人", text(result, R.id.tv_result));
        loaded(result, R.id.sv_img2);
        // Makes io work run synchronously, then creates and destroys a second result screen
        // straight away. The wait below expects the tagged log twice in total, and settle confirms
        // that no stream error went unhandled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Robolectric.buildActivity(FaceResultActivity.class, result.getIntent()).create().destroy();
        // Restores the default io scheduler for the rest of the test.
        RxJavaPlugins.setIoSchedulerHandler(null);
        idleUntil(() -> ShadowLog.getLogsForTag("获取目标图片").size() == 2);
        // A black photo that was never enrolled.
        Activity stranger = run("search", jpeg("fs", 0), FaceResultActivity.class);
        assertEquals("此人不在照片库中", text(stranger, R.id.tv_result));
        loaded(stranger, R.id.sv_img2);
        // Removes the enrolled face, using the user_id that the search returned.
        post("deleteface", "user_id", (String) JSONPath.read(result.getIntent().getStringExtra("searchInfo"),
                "$.result.user_list[0].user_id"));
    }

    @Test
    public void noResultInEmptyGroup() throws Exception {
        // Points the search at class2, which is expected to hold no faces here.
        SharedPreferenceUtil.putString("group_code", "class2");
        Activity a = run("search", jpeg("fn", 0x808080), FaceResultActivity.class);
        assertEquals("此人不在照片库中", text(a, R.id.tv_result));
        loaded(a, R.id.sv_img2);
    }

    @Test
    public void closedOrUnreachableDetectionEndsQuietly() throws Exception {
        // Destroys the selector right after tapping start; the detection result must still be
        // logged.
        started("attribute", jpeg("fq", 0xC08060)).destroy();
        idleUntil(() -> !ShadowLog.getLogsForTag("百度人脸识别结果").isEmpty());
        // Nothing is expected to listen on loopback port 1; settle restores okgo.base afterwards.
        System.setProperty("okgo.base", "http://127.0.0.1:1");
        FaceSelectActivity s = started("search", jpeg("fu", 0xC08060)).get();
        idleUntil(() -> "请检查网络连接".equals(toast()));
        // After the network failure, the loading view must be hidden again.
        assertEquals(View.GONE, s.findViewById(R.id.loadingView).getVisibility());
    }
}
