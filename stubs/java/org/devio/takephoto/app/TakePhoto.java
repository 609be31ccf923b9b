// Stands in for the TakePhoto library (org.devio.takephoto), which is not served.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

/**
 * Takes a photo with the camera or picks one from the documents into the file of the given Uri.
 */
public interface TakePhoto {

    void onPickFromCapture(Uri outPutUri);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromDocuments(Uri outPutUri);

    void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * In the TakePhoto library this listener lacks cropResult, and takeSuccess reports every
     * finished pick; here a pick without crop goes to cropResult.
     */
    interface TakeResultListener {
        /** A pick with crop is done; the cropped image is in the given file. */
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();

        /** A pick without crop is done; the path is that of the given file. */
        void cropResult(String path);
    }
}
