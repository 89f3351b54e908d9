/*
 * Drives the dialogue, preset list and add screens end to end under Robolectric against the server
 * from ServerTestBase. Helpers hold the record button with given words, tap views past click
 * throttles, and read the visible rows of a screen's RecyclerView. Another helper posts form
 * requests straight to the server to set up data. The tests cover a spoken answer, delete mode
 * with its failure path, and adding a pair that then answers a question that had none.
 */
package com.veltero.zhinenghuohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.tts.client.SpeechSynthesizer;
import com.veltero.zhinenghuohua.voice.dialogue.DialogueActivity;
import com.veltero.zhinenghuohua.voice.dialogue.YukuActivity;
import com.veltero.zhinenghuohua.voice.dialogue.YukuAddActivity;
import com.veltero.zhinenghuohua.voice.dialogue.adapter.YukuAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A very tall screen keeps every list row attached as a RecyclerView child, which the row helpers
 * need because they only see attached children.
 */
@Config(qualifiers = "h2000dp")
public class DialogueTest extends ServerTestBase {

    /**
     * Holds the record button: a down event, then the words stored in MyRecognizer.heard, then an
     * up event at the same point.
     */
    private static void ask(Activity d, String words) {
        View b = d.findViewById(R.id.bt_record);
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        MyRecognizer.heard = words;
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Past the double-tap guards (the dialogue's, ButterKnife's). */
    private static void tap(Activity a, int id) {
        // One second exceeds a 500 ms window like the one in ClickUtils, so the tap is not taken
        // as a repeat.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
        // Running the queued main-thread work lets the click's effects, such as a started activity
        // or a toast, settle before the caller checks them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every attached row must contain a view with this id; hidden views are skipped, and the order
     * follows the rows' child order.
     */
    private static List<View> shown(Activity a, int id) {
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v.getVisibility() == View.VISIBLE) shown.add(v);
        }
        return shown;
    }

    private static List<String> texts(Activity a, int id) {
        return shown(a, id).stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    private static View row(Activity a, String wen) {
        // texts maps shown one to one, so the same index picks the question's view; two getParent
        // steps then climb to the row root, which ties this helper to the item layout's nesting.
        return (View) shown(a, R.id.tv_ask).get(texts(a, R.id.tv_ask).indexOf(wen)).getParent().getParent();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Robolectric records started activities without launching them, so the target class is
        // checked here and a fresh instance is built and set up.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(screen).setup();
    }

    private static void post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("appkey", "YOUR_APP_KEY").add("teacher_code", "T001");
        // kv holds alternating field names and values; every request also carries the appkey and
        // teacher code T001.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/baiduai/" + path)
                .post(form.build()).build()).execute().close();
    }

    @Test
    public void questionIsAnsweredShownAndSpoken() throws Exception {
        loggedIn();
        // spoken is static and outlives other tests, so it is emptied first.
        SpeechSynthesizer.spoken.clear();
        DialogueActivity d = Robolectric.setupActivity(DialogueActivity.class);
        ask(d, "你好");
        idleUntil(() -> texts(d, R.id.tv_answer).contains("你好，同学们"));
        assertEquals(Arrays.asList("你好"), texts(d, R.id.tv_ask));
        assertEquals(Arrays.asList("你好，同学们"), SpeechSynthesizer.spoken);
    }

    @Test
    public void deleteModeDeletesOrReportsFailure() throws Exception {
        loggedIn();
        // The pairs are created on the server directly, so the list screen loads them when it
        // opens.
        post("addyuku", "wen", "删这条", "da", "好");
        post("addyuku", "wen", "也删这条", "da", "好");
        post("addyuku", "wen", "已删掉", "da", "好");
        ActivityController<YukuActivity> yc = Robolectric.buildActivity(YukuActivity.class).setup();
        YukuActivity y = yc.get();
        idleUntil(() -> texts(y, R.id.tv_ask).contains("已删掉"));
        tap(y, R.id.bt_delete);
        assertEquals(texts(y, R.id.tv_ask).size(), shown(y, R.id.bt_delete).size());
        assertEquals(View.VISIBLE, y.findViewById(R.id.bt_cancel).getVisibility());
        tap(y, R.id.bt_cancel);
        assertEquals(0, shown(y, R.id.bt_delete).size());
        tap(y, R.id.bt_delete);
        // Both rows are clicked back to back, without idling in between.
        row(y, "删这条").findViewById(R.id.bt_delete).performClick();
        row(y, "也删这条").findViewById(R.id.bt_delete).performClick();
        idleUntil(() -> !texts(y, R.id.tv_ask).contains("删这条") && !texts(y, R.id.tv_ask).contains("也删这条"));
        RecyclerView rv = y.findViewById(R.id.mRecyclerView);
        View gone = row(y, "已删掉");
        // The last pair is first removed on the server, using the id the adapter holds for that
        // row, so the in-app delete of it is refused.
        post("deleteyuku", "id", ((YukuAdapter) rv.getAdapter()).getData().get(rv.getChildAdapterPosition(gone)).getId());
        gone.findViewById(R.id.bt_delete).performClick();
        idleUntil(() -> "删除失败".equals(toast()));
        assertTrue(texts(y, R.id.tv_ask).contains("已删掉"));
        yc.destroy();
    }

    @Test
    public void addedPairIsListedAndAnswered_noEmptyOrUnknown() throws Exception {
        loggedIn();
        ActivityController<DialogueActivity> dc = Robolectric.buildActivity(DialogueActivity.class).setup();
        DialogueActivity d = dc.get();
        ask(d, "明天春游吗");
        idleUntil(() -> texts(d, R.id.tv_ask).contains("明天春游吗"));
        tap(d, R.id.tv_yuku);
        ActivityController<YukuActivity> yc = open(d, YukuActivity.class);
        YukuActivity y = yc.get();
        tap(y, R.id.bt_add);
        YukuAddActivity add = open(y, YukuAddActivity.class).get();
        tap(add, R.id.bt_save);
        assertEquals("请输入问题", toast());
        ((EditText) add.findViewById(R.id.et_question)).setText("明天春游吗");
        tap(add, R.id.bt_save);
        assertEquals("请输入答案", toast());
        ((EditText) add.findViewById(R.id.et_answer)).setText("带好水杯");
        tap(add, R.id.bt_save);
        idleUntil(add::isFinishing);
        // The list screen, still open underneath, must show the new pair without being reopened.
        idleUntil(() -> texts(y, R.id.tv_answer).contains("带好水杯"));
        // The first question got no answer row, because it had no preset answer at that time.
        assertTrue(texts(d, R.id.tv_answer).isEmpty());
        ask(d, "明天春游吗");
        idleUntil(() -> texts(d, R.id.tv_answer).contains("带好水杯"));
        tap(d, R.id.bt_close);
        assertTrue(d.isFinishing());
        yc.destroy();
        dc.destroy();
    }
}
