package com.veltero.zhinenghuohua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.veltero.zhinenghuohua.server.StandInServer;
import com.veltero.zhinenghuohua.utils.SharedPreferenceUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the stand-in server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty("okgo.base", server.baseUrl());
        }
    }

    private final List<Throwable> rxErrors = new ArrayList<>();

    @Before
    public void catchRxErrors() {
        RxJavaPlugins.setErrorHandler(rxErrors::add);
    }

    /** Lets ButterKnife's click debouncing, a static flag, re-enable before the next test; no stream failed unhandled. */
    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("okgo.base", server.baseUrl());
        assertEquals(new ArrayList<>(), rxErrors);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }

    protected static void loggedIn() {
        SharedPreferenceUtil.putString("teacher_code", "T001");
        SharedPreferenceUtil.putString("group_code", "class1");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small JPEG of one colour with a dark bar, written where the picker would find it. */
    protected static File jpeg(String name, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, y > 20 && y < 28 ? 0 : rgb + x * 2);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Grants the picker's permissions, taps the select button and answers the system picker. */
    protected static void pick(Activity activity, int selectButton, File file) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(selectButton).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
