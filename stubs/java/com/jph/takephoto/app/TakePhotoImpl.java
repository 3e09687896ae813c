// Stand-in for the TakePhoto library's implementation (com.jph.takephoto.app.TakePhotoImpl, not served by any registry).
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the system gallery (ACTION_PICK, image/*), crops the picked picture around its centre to
 * the output size's aspect and scales it to that size, writes it as JPEG to the output file, and
 * then compresses a copy within the CompressConfig limits. The own-gallery and image-correction
 * options are kept but the system gallery is used and no rotation is applied.
 */
public class TakePhotoImpl implements TakePhoto {
    /** Request code of the gallery pick. */
    public static final int RC_PICK_PICTURE_FROM_GALLERY_CROP = 1003;
    private static final String KEY_OUTPUT = "takephoto_output_uri";
    private static final String KEY_CROP = "takephoto_crop_options";
    private static final String KEY_COMPRESS = "takephoto_compress_config";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, RC_PICK_PICTURE_FROM_GALLERY_CROP);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored, so no progress dialog appears here, whereas the library
        // shows one while compressing when it is true.
        this.compressConfig = config;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUTPUT);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
            compressConfig = (CompressConfig) savedInstanceState.getSerializable(KEY_COMPRESS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUTPUT, outPutUri);
        outState.putSerializable(KEY_CROP, cropOptions);
        outState.putSerializable(KEY_COMPRESS, compressConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_PICTURE_FROM_GALLERY_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (picked == null || outPutUri == null) {
            listener.takeFail(TResult.of(null), "没有获取到图片");
            return;
        }
        // Reading, cropping, writing and compressing all run synchronously on the thread that
        // delivers onActivityResult, before the listener is called; the library compresses off
        // that thread and reports afterwards.
        try {
            File raw = new File(outPutUri.getPath());
            writeJpeg(crop(read(picked)), raw, 90);
            listener.takeSuccess(TResult.of(TImage.of(compressConfig == null ? raw.getPath() : compress(raw).getPath())));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    private Bitmap read(Uri uri) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("无法读取所选图片");
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("所选文件不是图片");
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** Centre crop to the output's aspect, then scale to the output size (when one is set). */
    private Bitmap crop(Bitmap src) {
        int outX = cropOptions == null ? 0 : cropOptions.getOutputX();
        int outY = cropOptions == null ? 0 : cropOptions.getOutputY();
        if (outX <= 0 || outY <= 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * outY / outX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * outX / outY);
        }
        Bitmap cut = Bitmap.createBitmap(src, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(cut, outX, outY, true);
    }

    /**
     * Scales the longest side down to maxPixel, then lowers the JPEG quality until the file fits
     * maxSize bytes (or the quality reaches 10). With reserveRaw the copy goes beside the raw file.
     */
    private File compress(File raw) throws IOException {
        Bitmap bitmap;
        InputStream in = new FileInputStream(raw);
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("图片压缩失败");
        }
        int maxPixel = compressConfig.getMaxPixel();
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = (float) maxPixel / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File out = compressConfig.isEnableReserveRaw()
                ? new File(raw.getParentFile(), "compress_" + raw.getName()) : raw;
        int quality = 90;
        byte[] bytes = jpeg(bitmap, quality);
        while (compressConfig.getMaxSize() > 0 && bytes.length > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes = jpeg(bitmap, quality);
        }
        FileOutputStream fos = new FileOutputStream(out);
        try {
            fos.write(bytes);
        } finally {
            fos.close();
        }
        return out;
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        return bytes.toByteArray();
    }

    private static void writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(jpeg(bitmap, quality));
        } finally {
            fos.close();
        }
    }
}
