/*
 * Runs the image-picking flow. The choice made in showWindow starts either the camera, which
 * writes to a new cache file, or the gallery picker. onActivityResult turns the result into a
 * local file path and decodes it, and only a successful decode records the path as the current
 * image. The pending camera path and the last image path are saved to the instance-state bundle.
 * They are restored before initCreate and initView run.
 */
package com.ixtevex.beauty.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.AddPictureWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照或从相册选图的 Activity 基类。onCreate 依次调用 initCreate()(设置布局)和 initView()；
 * showWindow() 弹出"拍照/从相册选择"，选好的图片存成本地文件(getImagePath())，缩小后的 Bitmap 交给 showPicture。
 */
public abstract class BaseAlbumActivity extends BaseActivity {

    /**
     * These request codes tell the camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x101;
    private static final int REQUEST_CODE_PHOTO_ALBUM = 0x102;

    private AddPictureWindow mAddPictureWindow;
    private String mImagePath; // 最近选好的图片文件
    private String mTakePhotoPath; // 拍照时相机写入的文件

    protected abstract void initCreate();

    protected abstract void initView();

    protected abstract void showPicture(Bitmap bitmap);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both paths are restored before the subclass setup runs, so getImagePath already holds
        // its value inside initView after the activity is recreated.
        if (savedInstanceState != null) {
            mImagePath = savedInstanceState.getString("album_image_path");
            mTakePhotoPath = savedInstanceState.getString("album_take_photo_path");
        }
        initCreate();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("album_image_path", mImagePath);
        outState.putString("album_take_photo_path", mTakePhotoPath);
    }

    /**
     * 弹出"拍照 / 从相册选择"
     */
    protected void showWindow() {
        // The window and its listener are built once and reused on later calls. A whichPicture of
        // 0 starts the camera, and any other value opens the gallery.
        if (mAddPictureWindow == null) {
            mAddPictureWindow = new AddPictureWindow(this);
            mAddPictureWindow.setOnPictureClickListener(new AddPictureWindow.OnPictureClickListener() {

                @Override
                public void onPictureClick(View v, int whichPicture) {
                    if (whichPicture == 0) {
                        takePhoto();
                    } else {
                        pickFromAlbum();
                    }
                }
            });
        }
        mAddPictureWindow.showWindow();
    }

    /**
     * 最近选好的图片的本地路径，还没选时为 null
     */
    protected String getImagePath() {
        return mImagePath;
    }

    /**
     * 是否已经选好了图片
     */
    protected boolean isSelectPicture() {
        // This becomes true only after a picked image has decoded successfully in
        // onActivityResult.
        return mImagePath != null;
    }

    private File newPictureFile() {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir.mkdirs();
        // The quoted IMG is literal text, followed by an underscore and a timestamp down to the
        // millisecond. This keeps the names of successive picks distinct.
        String name = new SimpleDateFormat("'IMG'_yyyyMMddHHmmssSSS", Locale.CHINESE).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    private void takePhoto() {
        File file = newPictureFile();
        // The path is recorded before launch because the camera writes into this file. The result
        // then reads the path back from mTakePhotoPath, not from the returned intent.
        mTakePhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            // startActivityForResult throws when no app handles the intent. The exception is
            // caught and a toast is shown instead.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            ToastUtils.showShort(this, "无法打开相机");
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_CODE_PHOTO_ALBUM);
        } catch (Exception e) {
            ToastUtils.showShort(this, "无法打开相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and changes nothing, so the earlier image path
        // stays in place.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            path = mTakePhotoPath;
        } else if (requestCode == REQUEST_CODE_PHOTO_ALBUM && data != null && data.getData() != null) {
            // A gallery result is a content URI, not a file path, so it is first copied to a local
            // cache file.
            path = copyToFile(data.getData());
        } else {
            // Any other request code, or a gallery result without data, is ignored.
            return;
        }
        Bitmap bitmap = ImageUtils.getLocaleBitmap(path);
        // A null bitmap stops here with a toast before mImagePath changes, so a failed pick keeps
        // the earlier image.
        if (bitmap == null) {
            ToastUtils.showShort(this, "读取图片失败");
            return;
        }
        mImagePath = path;
        showPicture(bitmap);
    }

    /**
     * 把相册返回的图片复制成本地文件，返回路径；失败返回 null
     */
    private String copyToFile(Uri uri) {
        File file = newPictureFile();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any exception while opening, reading or writing makes the method return null. The
            // caller then fails to decode and shows a toast.
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
