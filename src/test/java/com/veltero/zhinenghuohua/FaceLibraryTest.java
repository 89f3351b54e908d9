/*
 * Exercises the face-library screens end to end against the HTTP server that ServerTestBase
 * starts, which keeps faces per group_id. Helpers seed faces by posting straight to the server's
 * baiduai endpoints, open the library once a teacher and group are stored in preferences, and
 * follow started intents into the enrol and delete screens. Every face these tests create carries
 * a user_info beginning with "FL". removeAdded deletes exactly those faces from class1 and class2
 * after each test, so later tests never see them. Rows are found by walking the pager's pages and
 * matching their tv_name text.
 */
package com.veltero.zhinenghuohua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.veltero.zhinenghuohua.face.distinguish.FaceDeleteActivity;
import com.veltero.zhinenghuohua.face.distinguish.FaceLibraryActivity;
import com.veltero.zhinenghuohua.face.distinguish.RukuActivity;

import java.nio.file.Files;
import java.util.Base64;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FaceLibraryTest extends ServerTestBase {

    /**
     * Sends appkey "k" plus the pairs taken in order from kv, then parses the reply body as JSON.
     * For example, post("deleteface", "group_id", "class1", "user_id", "7") sends appkey, group_id
     * and user_id. kv must have an even length, or kv[i + 1] runs past the array.
     */
    private static JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("appkey", "k");
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/baiduai/" + path)
                .post(form.build()).build()).execute().body().string());
    }

    /**
     * Encodes one generated JPEG once and enrols it count times under the labels FL0, FL1 and so
     * on, so each face has its own label but all share one picture.
     */
    private static void add(String group, int count) throws Exception {
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(jpeg("FL", 0x336699).toPath()));
        for (int i = 0; i < count; i++) post("addface", "group_id", group, "user_info", "FL" + i, "image", image);
    }

    @After
    public void removeAdded() throws Exception {
        for (String g : new String[]{"class1", "class2"}) {
            // A reply without a data array gives null, which the loop guard treats as an empty
            // group.
            JSONArray faces = post("getfacelist", "group_id", g).getJSONArray("data");
            for (int i = 0; faces != null && i < faces.size(); i++) {
                JSONObject f = faces.getJSONObject(i);
                // Only FL-labelled faces are removed, so faces these tests did not create stay in
                // the group.
                if (f.getString("user_info").startsWith("FL")) post("deleteface", "group_id", g, "user_id", f.getString("user_id"));
            }
        }
    }

    /**
     * Waits until the pager has an adapter, which these tests take as the point where the library
     * is ready to inspect.
     */
    private static Activity openLibrary() throws Exception {
        loggedIn();
        Activity lib = Robolectric.setupActivity(FaceLibraryActivity.class);
        idleUntil(() -> ((ViewPager) lib.findViewById(R.id.viewpager)).getAdapter() != null);
        return lib;
    }

    /**
     * Builds the activity that from last started, using the intent Robolectric recorded.
     * getNextStartedActivity also consumes that intent, so a second call sees the next one, or
     * null.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Answers the picker with a generated photo and waits until the preview view has a controller,
     * meaning the image has been handed to it.
     */
    private static void pickPhoto(Activity ruku) throws Exception {
        pick(ruku, R.id.bt_select, jpeg("FL", 0x996633));
        idleUntil(((SimpleDraweeView) ruku.findViewById(R.id.sv_img))::hasController);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Checks every page the pager has attached and every row in each page, returning the first row
     * whose tv_name equals name. It returns null when nothing matches, which includes rows on
     * pages the pager has not created yet.
     */
    private static View item(Activity a, String name) {
        ViewGroup pager = a.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            for (int c = 0; c < page.getChildCount(); c++) {
                View v = page.getChildAt(c);
                if (name.equals(text(v.findViewById(R.id.tv_name)))) return v;
            }
        }
        return null;
    }

    @Test
    public void libraryPagesAGroupsFaces() throws Exception {
        // 25 faces in class2 are expected to split into a page of 24 and a page of 1, as the
        // assertions below check.
        add("class2", 25);
        Activity lib = openLibrary();
        ViewPager pager = lib.findViewById(R.id.viewpager);
        RecyclerView groups = lib.findViewById(R.id.mRecyclerView);
        assertEquals("一年级一班", text(lib.findViewById(R.id.tv_className1)));
        assertEquals("一年级二班", text(groups.getChildAt(1)));
        groups.getChildAt(1).performClick();
        // Both the adapter count and the attached children must reach two, so the per-page
        // assertions below have views to read.
        idleUntil(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        assertEquals(24, ((RecyclerView) pager.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) pager.getChildAt(1)).getAdapter().getItemCount());
        // One indicator dot is expected for each page.
        ViewGroup dots = lib.findViewById(R.id.pageIndicatorView);
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1, false);
        // After jumping to page 2 without animation, the second dot's fill is expected to turn
        // white, marking it as the current page.
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        // Switching back to the first group is expected to leave the pager with no pages.
        groups.getChildAt(0).performClick();
        idleUntil(() -> pager.getAdapter().getCount() == 0);
    }

    @Test
    public void enrolledFaceShowsInLibrary() throws Exception {
        Activity lib = openLibrary();
        lib.findViewById(R.id.bt_ruku).performClick();
        Activity ruku = next(lib, RukuActivity.class);
        pickPhoto(ruku);
        ((EditText) ruku.findViewById(R.id.et_name)).setText("FL新");
        // The name starts with "FL", so removeAdded cleans this enrolment up.
        ruku.findViewById(R.id.bt_ruku).performClick();
        // The library activity stays open throughout, so the row and its loaded face image must
        // appear without reopening it, after the enrolment.
        idleUntil(() -> item(lib, "FL新") != null
                && ((ImageView) item(lib, "FL新").findViewById(R.id.iv_face)).getDrawable() != null);
    }

    @Test
    public void enrolNeedsPhotoAndName() throws Exception {
        // Opened without loggedIn; only the input checks are exercised here.
        Activity ruku = Robolectric.setupActivity(RukuActivity.class);
        EditText name = ruku.findViewById(R.id.et_name);
        name.setText("FL");
        ruku.findViewById(R.id.bt_ruku).performClick();
        // With a name but no photo, the photo check is expected to answer first.
        assertEquals("请先选择图片", toast());
        // Runs posted tasks, including the one that re-enables clicks after a debounced tap,
        // before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        name.setText("");
        pickPhoto(ruku);
        ruku.findViewById(R.id.bt_ruku).performClick();
        assertEquals("请输入姓名", toast());
    }

    @Test
    public void deletedFaceLeavesLibrary() throws Exception {
        // Seeds a single face, FL0, in class1.
        add("class1", 1);
        Activity lib = openLibrary();
        idleUntil(() -> item(lib, "FL0") != null);
        lib.findViewById(R.id.bt_delete).performClick();
        Activity delete = next(lib, FaceDeleteActivity.class);
        idleUntil(() -> item(delete, "FL0") != null);
        View button = item(delete, "FL0").findViewById(R.id.bt_delete);
        // Each row in the delete screen must show its own delete button.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The row must disappear from both the delete screen and the still-open library.
        idleUntil(() -> item(delete, "FL0") == null && item(lib, "FL0") == null);
    }
}
