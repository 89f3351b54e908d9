/*
 * Covers ImageSelectActivity for the recognition types passed in the "type" extra: common, text,
 * plant and car. recognise picks a generated image and waits until the preview's controller
 * mentions that file name. It then taps the recognise button and waits for a condition supplied by
 * the caller. List rows are read by creating and binding a holder directly, so rows that are not
 * laid out can still be checked. The last tests hold back the io scheduler or reroute the server
 * address, to check that destroying the screen or losing the network ends recognition without
 * unhandled errors or a lingering progress indicator.
 */
package com.veltero.zhinenghuohua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltero.zhinenghuohua.image.ImageSelectActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class ImageRecognitionTest extends ServerTestBase {

    private static ImageSelectActivity open(String type) {
        return Robolectric.buildActivity(ImageSelectActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    private static void pickAndShow(ImageSelectActivity a, File file) throws Exception {
        pick(a, R.id.bt_select, file);
        SimpleDraweeView preview = a.findViewById(R.id.sv_img);
        // The controller's text is expected to include the image URI, so the file name tells this
        // pick apart from a previous preview.
        idleUntil(() -> String.valueOf(preview.getController()).contains(file.getName()));
    }

    /** Taps and lets ButterKnife's click debounce (a static flag reset by a posted task) clear. */
    private static void click(ImageSelectActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passing () -> true returns right after the tap, leaving the caller to do its own waiting.
     */
    private static void recognise(ImageSelectActivity a, File file, Callable<Boolean> shown) throws Exception {
        pickAndShow(a, file);
        click(a, R.id.bt_shibie);
        idleUntil(shown);
    }

    /**
     * Uses view type 0 for every position and binds it into a fresh holder, so any position can be
     * read whether or not it is on screen.
     */
    private static String row(RecyclerView rv, int position, int id) {
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static String text(ImageSelectActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** White with n dark bands, one OCR line each. */
    private static File bands(String name, int n) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            // A pixel is black when y mod 8 is 0 to 2 and y / 8 is below n. For n = 2, rows 0–2
            // and 8–10 are dark and the rest white. n = 0 gives an all-white image, and n above 8
            // changes nothing.
            for (int x = 0; x < 64; x++) image.setRGB(x, y, y % 8 < 3 && y / 8 < n ? 0 : 0xFFFFFF);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void aPickedPictureIsRecognisedAndItsKeywordsListed() throws Exception {
        ImageSelectActivity a = open("common");
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        View progress = a.findViewById(R.id.tv_shibieing);
        recognise(a, jpeg("common-green", 0x30C000),
                () -> progress.getVisibility() == View.INVISIBLE && rv.getAdapter().getItemCount() > 0);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_gif).getVisibility());
        assertEquals("绿色植物", row(rv, 0, R.id.tv_name));
        // The similarity must have two integer digits and four decimals, for example 相似度：85.1234%.
        assertTrue(row(rv, 0, R.id.tv_percent).matches("相似度：\\d{2}\\.\\d{4}%"));
        assertEquals("黑色物体", row(rv, 1, R.id.tv_name));
    }

    @Test
    public void textShowsAtMostSixLinesOrSaysNoneWasFound() throws Exception {
        ImageSelectActivity a = open("text");
        RecyclerView rv = a.findViewById(R.id.mRecyclerView);
        // Eight dark bands, but the list is expected to stop at six lines.
        recognise(a, bands("text-eight", 8), () -> rv.getAdapter().getItemCount() > 0);
        assertEquals(6, rv.getAdapter().getItemCount());
        // Each line reports its width, and every band spans the full 64 pixels.
        assertEquals("第1行文字（宽64像素）", row(rv, 0, R.id.tv_content));
        assertTrue(row(rv, 5, R.id.tv_content).startsWith("第6行"));
        pickAndShow(a, bands("text-none", 0));
        // Picking a new picture is expected to clear the previous results before recognition runs.
        assertEquals(0, rv.getAdapter().getItemCount());
        click(a, R.id.bt_shibie);
        idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        // An all-white picture yields one placeholder row instead of an empty list.
        assertEquals("未能识别到文字", row(rv, 0, R.id.tv_content));
    }

    @Test
    public void plantShowsTheNameAndDescriptionOfTheFirstResult() throws Exception {
        ImageSelectActivity a = open("plant");
        recognise(a, jpeg("plant-green", 0x30C000), () -> text(a, R.id.tv_name).length() > 0);
        String name = text(a, R.id.tv_name);
        assertTrue(!name.equals("非植物"));
        // The description must start with the plant's name, followed by text about the picture's
        // main colour.
        assertTrue(text(a, R.id.tv_content).startsWith(name + "：图片主色为绿色植物"));
        // A grey picture in the same activity must replace the earlier result with the non-plant
        // label and an empty description.
        recognise(a, jpeg("plant-grey", 0x909090), () -> text(a, R.id.tv_name).length() > 0);
        assertEquals("非植物", text(a, R.id.tv_name));
        assertEquals("", text(a, R.id.tv_content));
    }

    @Test
    public void recognisingWithoutAPictureOrANetworkOnlyWarns() throws Exception {
        ImageSelectActivity a = open("car");
        click(a, R.id.bt_shibie);
        assertEquals("请先选择图片", toast());
        pickAndShow(a, jpeg("car-offline", 0x909090));
        // Clearing the active network info makes the device appear offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.bt_shibie);
        assertEquals("请检查网络连接", toast());
        // The scanning overlay must not appear when recognition is refused.
        assertEquals(View.GONE, a.findViewById(R.id.iv_saomiao).getVisibility());
        // A connectivity broadcast while still offline must not bring the animation back.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.iv_gif).getVisibility());
    }

    @Test
    public void recognitionCutShortEndsWithoutCrashOrEndlessProgress() throws Exception {
        // A TestScheduler only runs queued work when triggerActions is called.
        TestScheduler held = new TestScheduler();
        // In phase 0 io work is held until after destroy; in phase 1 it runs on the real io
        // scheduler.
        for (int phase = 0; phase < 2; phase++) {
            RxJavaPlugins.setIoSchedulerHandler(phase == 0 ? s -> held : null);
            ActivityController<ImageSelectActivity> c = Robolectric.buildActivity(ImageSelectActivity.class,
                    new Intent().putExtra("type", "plant")).setup();
            recognise(c.get(), jpeg("plant-closed" + phase, 0x30C000), () -> true);
            int p = phase;
            // onFinish logs accumulate across phases. In phase 0 nothing is logged before destroy,
            // and the held work then logs 1. In phase 1 real work finishes before destroy,
            // bringing the total to 2, and destroying adds none.
            idleUntil(() -> ShadowLog.getLogsForTag("onFinish()").size() == 2 * p);
            c.destroy();
            held.triggerActions();
            idleUntil(() -> ShadowLog.getLogsForTag("onFinish()").size() == p + 1);
            // Advances three seconds so delayed UI tasks from this phase run before the next
            // screen is built.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        ImageSelectActivity a = open("plant");
        pickAndShow(a, jpeg("plant-unreachable", 0x30C000));
        // Reroutes only after picking, so only the recognition request hits the unreachable
        // address.
        System.setProperty("okgo.base", "http://127.0.0.1:1");
        click(a, R.id.bt_shibie);
        // The animation must be hidden again once the request fails.
        idleUntil(() -> a.findViewById(R.id.iv_gif).getVisibility() == View.INVISIBLE);
    }
}
