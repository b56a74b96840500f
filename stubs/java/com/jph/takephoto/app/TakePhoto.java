/*
 * Stand-in for TakePhoto's TakePhoto interface (not served by any registry): take a picture with
 * the camera or pick some from the gallery, optionally cropped and compressed; the result goes to
 * the TakeResultListener.
 */
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /** Compress later picks with config (null: no compression), showing progress if asked. */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Camera; the photo is written to outPutUri (a file Uri). */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Gallery, up to limit pictures. */
    void onPickMultiple(int limit);

    void onPickMultipleWithCrop(int limit, CropOptions options);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
