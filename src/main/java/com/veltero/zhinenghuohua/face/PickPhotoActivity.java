/*
 * Lets a subclass obtain one photo: it requests camera and storage permissions, opens a
 * single-image Matisse picker that can also take a new picture, compresses the chosen image with
 * Luban, and passes the compressed file's path to onPhotoPicked. A subclass calls pickPhoto,
 * usually from a click handler. The picker's answer returns through onActivityResult under
 * REQUEST_CODE_CHOOSE, which starts compression. onPhotoPicked runs only from Luban's success
 * callback, so the subclass sees nothing until compression has finished.
 */
package com.veltero.zhinenghuohua.face;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.veltero.zhinenghuohua.BaseActivity;
import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.utils.FileUtils;
import com.veltero.zhinenghuohua.utils.MyGlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Picks one photo with Matisse, compresses it with Luban and hands the compressed file's path to
 * the subclass.
 */
public abstract class PickPhotoActivity extends BaseActivity {
    /**
     * Links the Matisse result in onActivityResult back to pickPhoto; results with any other code
     * go only to the superclass.
     */
    private static final int REQUEST_CODE_CHOOSE = 22;

    /**
     * Receives the compressed image's path; it is called only when Luban reports success, so a
     * failed compression reaches no subclass code.
     */
    protected abstract void onPhotoPicked(String path);

    protected void pickPhoto() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // The picker opens only when every requested permission is granted; a
                        // partial grant does nothing.
                        if (isAll) {
                            // Captured photos are stored through the FileProvider authority given
                            // to CaptureStrategy, and that authority has to match a provider
                            // declared for the app; maxSelectable(1) limits the result to one Uri.
                            Matisse.from(PickPhotoActivity.this)
                                    .choose(MimeType.ofImage())
                                    .theme(R.style.Matisse_Dracula)
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                                    .gridExpectedSize(getResources()
                                            .getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .countable(false)
                                    .capture(true)
                                    .captureStrategy(
                                            new CaptureStrategy(true, "com.veltero.zhinenghuohua.fileprovider"))
                                    .maxSelectable(1)
                                    .imageEngine(new MyGlideEngine())
                                    .forResult(REQUEST_CODE_CHOOSE);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // The settings screen opens only when quick is set; any other denial is
                        // dropped without a message.
                        if (quick) {
                            XXPermissions.gotoPermissionSettings(PickPhotoActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are skipped here.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            // Only the first Uri is read, which matches maxSelectable(1); it is turned into a file
            // path because Luban's load takes a path here.
            String path = FileUtils.getRealFilePath(this, mSelected.get(0));
            // ignoreBy(100) keeps images under about 100 KB as they are, and the output is written
            // to the camera folder; onPhotoPicked receives whichever file Luban reports in
            // onSuccess.
            Luban.with(this)
                    .load(path)
                    .ignoreBy(100)
                    .putGear(4)
                    .setTargetDir("/storage/emulated/0/DCIM/Camera/")
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            onPhotoPicked(file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        }
    }
}
