package com.jph.takephoto.app;

import android.app.Activity;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * Sets TakePhoto up for one screen's picture picks. The screen says once whether its pictures may
 * be cropped (to aspect:aspect) and whether compressing shows a progress dialog; each pick then
 * says whether to crop and whether to compress. Compressed pictures keep within 800 px and 100 KB.
 */
public class PictureHelper {

    private static final int MAX_PIXEL = 800;
    private static final int MAX_SIZE = 100 * 1024;

    private final Activity activity;
    private final boolean withCrop;
    private final boolean showProgress;
    private final int aspect;

    private PictureHelper(Activity activity, boolean withCrop, boolean showProgress, int aspect) {
        this.activity = activity;
        this.withCrop = withCrop;
        this.showProgress = showProgress;
        this.aspect = aspect;
    }

    public static PictureHelper of(Activity activity, boolean withCrop, boolean showProgress, int aspect) {
        return new PictureHelper(activity, withCrop, showProgress, aspect);
    }

    /** Camera: the photo goes to a new file in the cache folder. */
    public void takePhoto(TakePhoto takePhoto, boolean crop, boolean compress) {
        configCompress(takePhoto, compress);
        File file = new File(activity.getCacheDir(), "takephoto/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Uri uri = Uri.fromFile(file);
        if (crop && withCrop) {
            takePhoto.onPickFromCaptureWithCrop(uri, cropOptions());
        } else {
            takePhoto.onPickFromCapture(uri);
        }
    }

    /** Gallery: up to limit pictures. */
    public void selectPicture(TakePhoto takePhoto, boolean crop, boolean compress, int limit) {
        configCompress(takePhoto, compress);
        if (crop && withCrop) {
            takePhoto.onPickMultipleWithCrop(limit, cropOptions());
        } else {
            takePhoto.onPickMultiple(limit);
        }
    }

    private void configCompress(TakePhoto takePhoto, boolean compress) {
        if (compress) {
            takePhoto.onEnableCompress(new CompressConfig.Builder().setMaxPixel(MAX_PIXEL).setMaxSize(MAX_SIZE).create(),
                    showProgress);
        } else {
            takePhoto.onEnableCompress(null, false);
        }
    }

    private CropOptions cropOptions() {
        return new CropOptions.Builder().setAspectX(aspect).setAspectY(aspect).create();
    }
}
