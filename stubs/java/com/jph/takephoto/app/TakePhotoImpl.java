/*
 * Stand-in for TakePhoto's TakePhotoImpl (not served by any registry). The camera and the gallery
 * are a device, so here they are the folder named by the setting takephoto.dir: its image files,
 * sorted by name, are what the user would pick (the camera takes the first, the gallery up to the
 * limit). The picked pictures are cropped and compressed for real (re-encoded JPEG files in the
 * activity's cache folder) and delivered on the main thread.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    private final Activity activity;
    private final TakeResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CompressConfig compressConfig;
    private boolean showCompressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        pick(1, outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        pick(1, outPutUri, options);
    }

    @Override
    public void onPickMultiple(int limit) {
        pick(limit, null, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        pick(limit, null, options);
    }

    private void pick(final int limit, final Uri outPutUri, final CropOptions crop) {
        final CompressConfig compress = compressConfig;
        final ProgressDialog progress = compress != null && showCompressDialog
                ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<File> files = imageFiles();
                ArrayList<TImage> images = new ArrayList<>();
                String error = null;
                try {
                    for (File file : files.subList(0, Math.min(limit, files.size()))) {
                        File out = outPutUri != null ? new File(outPutUri.getPath()) : null;
                        images.add(take(file, out, crop, compress));
                    }
                } catch (IOException e) {
                    error = "图片处理失败: " + e.getMessage();
                }
                if (progress != null) {
                    progress.dismiss();
                }
                // An empty folder ends in takeFail with this message, and nothing in this stub
                // calls takeCancel, whereas TakePhoto calls takeCancel when the user backs out
                // without picking.
                if (error == null && images.isEmpty()) {
                    error = "没有可用的图片";
                }
                if (error != null) {
                    listener.takeFail(new TResult(images), error);
                } else {
                    listener.takeSuccess(new TResult(images));
                }
            }
        });
    }

    /** The pictures the device offers: image files of the takephoto.dir folder, by name. */
    private static List<File> imageFiles() {
        List<File> images = new ArrayList<>();
        String dir = System.getProperty("takephoto.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    images.add(file);
                }
            }
        }
        return images;
    }

    /**
     * One picked picture: written to out if given (as the camera does), cropped to the ratio if
     * asked, then compressed into a new file if compression is on.
     */
    private TImage take(File source, File out, CropOptions crop, CompressConfig compress) throws IOException {
        File original = source;
        if (crop != null) {
            original = out != null ? out : cacheFile();
            // Only the aspect ratio from CropOptions is used, and the largest centred part is kept
            // with no crop screen for the user; TakePhoto opens a crop screen and also honours
            // outputX and outputY.
            write(cropCenter(decode(source, 1), crop.getAspectX(), crop.getAspectY()), original, 100);
        } else if (out != null) {
            copy(source, out);
            original = out;
        }
        if (compress == null) {
            return new TImage(original.getPath(), original.getPath());
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (longest / (sample * 2) >= compress.getMaxPixel()) {
            sample *= 2;
        }
        Bitmap bitmap = decode(original, sample);
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > compress.getMaxPixel()) {
            float scale = (float) compress.getMaxPixel() / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // Lower the JPEG quality until the file fits the size limit (or the quality floor is reached).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compress.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File compressed = cacheFile();
        OutputStream os = new FileOutputStream(compressed);
        try {
            bytes.writeTo(os);
        } finally {
            os.close();
        }
        return new TImage(original.getPath(), compressed.getPath());
    }

    private static Bitmap decode(File file, int sample) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("无法读取 " + file.getName());
        }
        return bitmap;
    }

    /** The largest centred part of bitmap with the ratio aspectX:aspectY. */
    private static Bitmap cropCenter(Bitmap bitmap, int aspectX, int aspectY) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
    }

    private static void write(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } finally {
            os.close();
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }

    private File cacheFile() throws IOException {
        return File.createTempFile("takephoto", ".jpg", activity.getCacheDir());
    }
}
