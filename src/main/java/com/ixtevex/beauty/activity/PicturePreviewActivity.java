/*
 * Shows a single picture full screen with drag and pinch-zoom; for a local file it also lets the
 * user delete it and report the result to the caller. The preview_flag extra picks the source.
 * Flag 1 loads a local path and builds the delete confirmation popup. Flag 2 hides the delete
 * button and tries a local path, then the ImageLoader cache, then an async download. Each loaded
 * bitmap is placed by setMatrixCenter, and MulitPointTouchListener then starts every gesture from
 * the view's current image matrix. The popup closes on an outside touch, on back or on its
 * buttons, and only its OK button deletes the file and finishes with RESULT_OK.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PicturePreviewActivity extends Activity implements View.OnClickListener {
    public PicturePreviewActivity mActivity;
    
    private ImageLoader mImageLoader;
    private String mPicturePath;
    private ImageView iv_picture;
    /**
     * Created only for preview_flag 1 and null otherwise. The null checks in dispatchTouchEvent,
     * onBackPressed and the delete button rely on that.
     */
    private PopupWindow mOperateMenuView;
    private View view_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_picture_preview);

        Button btn_back = (Button)findViewById(R.id.btn_back);
        Button btn_delete = (Button)findViewById(R.id.btn_delete);
        iv_picture = (ImageView)findViewById(R.id.iv_picture);
        view_loading = findViewById(R.id.view_loading);
        ImageView iv_loading = (ImageView)findViewById(R.id.iv_loading);
        final AnimationDrawable animationDrawable = (AnimationDrawable)iv_loading.getBackground();
        // Starting the frame animation is posted to the view's queue, so it runs after onCreate
        // has returned rather than inside it.
        iv_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        
        mImageLoader = new ImageLoader(mActivity);
        
        Intent intent_data = this.getIntent();
        // Any value other than 1 or 2 loads nothing and leaves the loading view showing.
        int previewFlag = intent_data.getIntExtra("preview_flag", 0);
        if (previewFlag == 1) {
            mPicturePath = intent_data.getStringExtra("picture_path");
            LogUtils.getLog().d("mPicturePath:" + mPicturePath);
            Bitmap bitmap = ImageUtils.getLocaleBitmap(mPicturePath);
            if(bitmap != null){
                iv_picture.setImageBitmap(bitmap);
                setMatrixCenter(bitmap, iv_picture);
                view_loading.setVisibility(View.GONE);
            } else {
                // 显示结果
                ToastUtils.showShort(mActivity, "图片获取失败！");
                // 返回结果
                Intent data = new Intent();
                data.putExtra("picture_path", mPicturePath);
                // A local picture that cannot be decoded closes the screen with RESULT_CANCELED
                // and the same path, so the caller can tell which picture failed.
                setResult(RESULT_CANCELED, data);
                this.finish();
            }

            // 初始化操作菜单
            initSelectMenuView();
        } else if (previewFlag == 2) {
            btn_delete.setVisibility(View.GONE);

            String picture_url = intent_data.getStringExtra("picture_url");
            if (picture_url != null && !"".equals(picture_url)) {
                // The URL is first tried as a local file path, then looked up in the ImageLoader
                // cache, and only then fetched asynchronously. Each of the three paths sets the
                // bitmap, centres it and hides the loading view.
                Bitmap bitmap = ImageUtils.getLocaleBitmap(picture_url);
                if (bitmap == null) {
                    bitmap = mImageLoader.getBitmapFromCache(picture_url);
                    if (bitmap == null) {
                        mImageLoader.loadImage(picture_url, iv_picture, new ImageLoader.ImageCallback() {
                            public void onImageLoad(Bitmap bitmap, ImageView iv_picture, String imageUrl) {
                                if (bitmap != null && iv_picture != null) {
                                    iv_picture.setImageBitmap(bitmap);
                                    iv_picture.setImageBitmap(bitmap);
                                    setMatrixCenter(bitmap, PicturePreviewActivity.this.iv_picture);
                                    view_loading.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        iv_picture.setImageBitmap(bitmap);
                        setMatrixCenter(bitmap, iv_picture);
                        view_loading.setVisibility(View.GONE);
                    }
                } else {
                    iv_picture.setImageBitmap(bitmap);
                    setMatrixCenter(bitmap, iv_picture);
                    view_loading.setVisibility(View.GONE);
                }
            }
        }

        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        // 为ImageView设置Touch监听
        iv_picture.setOnTouchListener(new MulitPointTouchListener());
        // 添加到列表中
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    /**
     * 将图片移动至屏幕中央
     * 
     * @param bitmap
     * @param imagView
     */
    public void setMatrixCenter(Bitmap bitmap, ImageView imagView) {
        if (bitmap != null) {
            // Worked example: a 540x960 bitmap on a 1080x1920 screen is first shifted by (270,
            // 480) so its centre sits on the screen centre. It is then scaled by 1080 / 540 = 2
            // about that centre, so it spans 0..1080 across and 0..1920 down. The scale follows
            // width only, so a relatively taller picture extends past the top and bottom.
            int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            int pictureWidth = bitmap.getWidth();
            int pictureHeight = bitmap.getHeight();

            float mScaleRatio = (float)screenWidth / (float)pictureWidth;
            Matrix matrix = new Matrix();
            // The shift uses integer division, so an odd difference loses half a pixel.
            matrix.postTranslate((screenWidth - pictureWidth) / 2, (screenHeight - pictureHeight) / 2);
            matrix.postScale(mScaleRatio, mScaleRatio, screenWidth / 2, screenHeight / 2); // 缩放图片
            imagView.setImageMatrix(matrix);
        }
    }

    private void initSelectMenuView() {
        // 将布局文件转换成View对象，相当于直接new了一个View
        // 选择菜单
        View view_ok_calcel_menu = LayoutInflater.from(this).inflate(R.layout.view_picture_preview_menu, null);
        mOperateMenuView = new PopupWindow(view_ok_calcel_menu, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 绑定View
        TextView tv_prompt_message = (TextView)view_ok_calcel_menu.findViewById(R.id.tv_prompt_message);
        Button btn_ok = (Button)view_ok_calcel_menu.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button)view_ok_calcel_menu.findViewById(R.id.btn_cancel);
        // 设置内容
        tv_prompt_message.setText(R.string.delete_picture_hint);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);

        // 设置弹出窗体的背景
        mOperateMenuView.setBackgroundDrawable(dw);

        mOperateMenuView.setOutsideTouchable(true);
        mOperateMenuView.setFocusable(true);
    }

    

    /**
     * 对得到的touch事件进行拦截并且对PopupWindow以外想用来销毁PopupWindow
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        // While the popup is showing, this window passes no touch to its own views. A down outside
        // the popup's bounds dismisses it and is consumed, and every other event returns false.
        // Once the popup is closed, events are dispatched as normal.
        if(mOperateMenuView != null && mOperateMenuView.isShowing()){
            boolean isOutOfBounds = isOutOfBounds(event, mActivity, mOperateMenuView);
            if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds) {
                mOperateMenuView.dismiss();
                result = true;
            }
        } else {
            result = super.dispatchTouchEvent(event);
        }
        
        return result;
    }

    /*
     * 按返回键时，菜单消失。
     */
    @Override
    public void onBackPressed() {
        if (mOperateMenuView != null && mOperateMenuView.isShowing()) {
            mOperateMenuView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 判断触屏位置是否在PopupWindow以外
     * 
     * @param event
     * @param context
     * @param popupWindow
     * @return
     */
    public boolean isOutOfBounds(MotionEvent event, Context context, PopupWindow popupWindow) {
        final int x = (int)event.getX();
        final int y = (int)event.getY();
        // The event coordinates are compared with the popup content's width and height, widened on
        // each side by the system window touch slop. Example: with a slop of 16 and content 1080
        // by 400, a touch at y = 420 counts as outside and one at y = 410 does not.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();

        final View decorView = popupWindow.getContentView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()) + slop) || (y > (decorView.getHeight()) + slop);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:// 返回
            finish();
            break;
        case R.id.btn_delete:// 弹出操作
            if (mOperateMenuView != null) {
                mOperateMenuView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
            break;
        // Reachable only from the popup, which exists only for preview_flag 1, so mPicturePath is
        // the local path given in the intent.
        case R.id.btn_ok:// 确定
            // 隐藏操作菜单
            mOperateMenuView.dismiss();
            // 删除文件
            File picture_file = new File(mPicturePath);
            if(picture_file.exists()){
                // The caller receives RESULT_OK with the path whatever delete returns.
                picture_file.delete();
            }
            // 返回结果
            Intent data = new Intent();
            data.putExtra("picture_path", mPicturePath);
            setResult(RESULT_OK, data);
            this.finish();
            break;
        case R.id.btn_cancel:// 取消
            mOperateMenuView.dismiss();
            break;
        }
    }

    /**
     * 多点触屏
     */
    public class MulitPointTouchListener implements View.OnTouchListener {
        // 拖动
        private static final int MODE_DRAG = 1;
        // 缩放
        private static final int MODE_ZOOM = 2;
        // 无操作
        private static final int MODE_NONE = 0;
        
        // 用于ImageView的图片
        private Matrix mCurrentMatrix = new Matrix();
        // 记录拖动或缩放开始时的矩阵
        private Matrix mSavedMatrix = new Matrix();
        // 记录模式
        private int mCurrentMode = MODE_NONE;
        
        // 拖动的起始点
        private PointF mStartPointF = new PointF();
        // 两个手指的中间点
        private PointF mMiddlePointF = new PointF();
        // 两个手指的初始距离
        private float mOldDistance = 1f;

        /**
         * Moves the picture with one finger and scales it with two. Each move rebuilds from
         * mSavedMatrix, so it applies the total offset or ratio since the gesture began rather
         * than adding small steps. Returning true keeps this listener receiving the rest of the
         * gesture.
         */
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView)v;
            // Masking drops the pointer-index bits, so a second finger's down and up match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                // Starts from the matrix the view currently shows, so a new drag continues from
                // wherever setMatrixCenter or the last gesture left the picture.
                mCurrentMatrix.set(view.getImageMatrix());
                mSavedMatrix.set(mCurrentMatrix);
                mStartPointF.set(event.getX(), event.getY());
                mCurrentMode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the current mode. Moves then do nothing until another
                // finger goes down or a new gesture starts.
                mCurrentMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // pointer down
                mOldDistance = spacing(event);
                // Fingers closer than 10 pixels do not start a zoom, which also keeps the ratio
                // below from dividing by a tiny distance. In that case the mode stays as it was.
                if (mOldDistance > 10f) {
                    mSavedMatrix.set(mCurrentMatrix);
                    middlePoint(mMiddlePointF, event);
                    mCurrentMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMode == MODE_DRAG) {
                    mCurrentMatrix.set(mSavedMatrix);
                    mCurrentMatrix.postTranslate(event.getX() - mStartPointF.x, event.getY() - mStartPointF.y);
                } else if (mCurrentMode == MODE_ZOOM) {
                    // 缩放模式
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        mCurrentMatrix.set(mSavedMatrix);
                        // Example: fingers 200 px apart at the start and 300 px apart now give a
                        // scale of 1.5 about the starting midpoint.
                        float scaleValue = newDistance / mOldDistance;
                        mCurrentMatrix.postScale(scaleValue, scaleValue, mMiddlePointF.x, mMiddlePointF.y);// 縮放比例
                    }
                }
                break;
            }

            view.setImageMatrix(mCurrentMatrix);
            return true;
        }

        /**
         * 两点的距离(Two point distance)
         * 
         * @param event
         */
        private float spacing(MotionEvent event) {
            // Uses only the first two pointers; any third finger is ignored.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        }

        /**
         * 两个触点的中点
         * 
         * @param point
         * @param event
         */
        private void middlePoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
    }
}
