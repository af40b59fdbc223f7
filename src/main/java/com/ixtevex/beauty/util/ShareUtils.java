/*
 * Builds lists of share platforms from paired icon and name resource arrays, shows them in
 * bottom-style popup windows, and sends content through ShareSDK's OnekeyShare. The constructor
 * builds the general platform list once, and getShareWindow reuses it for every popup, while the
 * WeChat popup builds a fresh list on each call. Each share method initialises ShareSDK, fills a
 * new OnekeyShare with title, text, image and link fields, optionally pins one platform and a
 * success listener, then calls show. isOutOfBounds and validateLength are standalone checks that
 * callers use around the popup and the text input.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ShareListAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 *
 */
public class ShareUtils implements CommonConstants {

    /** 分享内容的文字限制(1个汉字相当于2个字符) */
    private static final int SHARE_MAX_LENGTH = 140;
    /**
     * These aliases hold the SDK platform NAME strings, which is the form the share methods pass
     * to OnekeyShare.setPlatform.
     */
    public static final String SINA_WEIBO = SinaWeibo.NAME;
    public static final String WEIXIN = Wechat.NAME;
    public static final String WEIXIN_CIRCLE = WechatMoments.NAME;
    public static final String TENCENT_WEIBO = TencentWeibo.NAME;
    public static final String TENCENT_QQ = QQ.NAME;
    public static final String RENREN = Renren.NAME;
    /**
     * Built once in the constructor and shared by every getShareWindow call, so icon or name
     * resources are read only at construction.
     */
    private List<Platform> mPlatformList;
    private Context mContext;

    /**
     * 构造方法
     * @param context
     */
    public ShareUtils(Context context) {
        this.mContext = context;
        // Building eagerly means every icon is decoded to a Bitmap as soon as a ShareUtils is
        // created, even if no popup is ever shown.
        initPlatformList(mContext);
    }

    /**
     * 初始化平台一览信息
     *
     * @param context ApplicationContext 上下文件
     */
    private void initPlatformList(Context context) {
        // 得到分享平台的图标
        TypedArray platformIconArray = context.getResources().obtainTypedArray(R.array.share_icon_array);
        // Every drawable is copied into a Bitmap before the recycle call below, because a
        // TypedArray must not be read after it is recycled.
        int length = platformIconArray.length();
        Bitmap[] platformBitmapArray = new Bitmap[length];
        for (int i = 0; i < length; i++) {
            platformBitmapArray[i] = ImageUtils.drawableToBitmap(platformIconArray.getDrawable(i));
        }
        platformIconArray.recycle();
        // 得到分享平台的名称
        String[] platformNameArray = context.getResources().getStringArray(R.array.share_name_array);
        // 设置平台信息列表
        mPlatformList = new ArrayList<Platform>();
        // 设置平台信息
        for (int i = 0; i < platformNameArray.length; i++) {
            // Icons and names are paired by index and the loop runs over the names, so a name
            // array longer than the icon array overruns platformBitmapArray, while extra icons are
            // ignored.
            Platform platform = new Platform();
            platform.setPlatformIcon(platformBitmapArray[i]);
            platform.setPlatformName(platformNameArray[i]);
            mPlatformList.add(platform);
        }
    }

    /**
     * 初始化微信平台一览信息
     *
     * @param context ApplicationContext 上下文件
     * @return 微信平台信息列表
     */
    private ArrayList<Platform> initPlatformWechatList(Context context) {
        // 得到分享平台的图标
        TypedArray platformIconArray = context.getResources().obtainTypedArray(R.array.share_wechat_icon_array);
        // Same steps as initPlatformList, but with the WeChat icon and name arrays, and the result
        // is returned rather than stored.
        int length = platformIconArray.length();
        Bitmap[] platformBitmapArray = new Bitmap[length];
        for (int i = 0; i < length; i++) {
            platformBitmapArray[i] = ImageUtils.drawableToBitmap(platformIconArray.getDrawable(i));
        }
        platformIconArray.recycle();
        // 得到分享平台的名称
        String[] platformNameArray = context.getResources().getStringArray(R.array.share_wechat_name_array);
        // 设置平台信息列表
        ArrayList<Platform> temp = new ArrayList<Platform>();
        // 设置平台信息
        for (int i = 0; i < platformNameArray.length; i++) {
            // Pairing is again by index over the name array, so both WeChat resource arrays must
            // have matching order and length.
            Platform platform = new Platform();
            platform.setPlatformIcon(platformBitmapArray[i]);
            platform.setPlatformName(platformNameArray[i]);
            temp.add(platform);
        }

        // A new list and new bitmaps are produced on every call, so each WeChat popup owns its own
        // copy.
        return temp;
    }

    /**
     * 获取平台一览信息。
     *
     * @param context Activity 上下文件
     */
    public List<Platform> getPlatformList(Context context) {
        // 得到分享平台的图标
        TypedArray platformIconArray = context.getResources().obtainTypedArray(R.array.share_icon_array);
        // Repeats initPlatformList with the caller's context but leaves mPlatformList untouched,
        // returning an independent list.
        int length = platformIconArray.length();
        Bitmap[] platformBitmapArray = new Bitmap[length];
        for (int i = 0; i < length; i++) {
            platformBitmapArray[i] = ImageUtils.drawableToBitmap(platformIconArray.getDrawable(i));
        }
        platformIconArray.recycle();
        // 得到分享平台的名称
        String[] platformNameArray = context.getResources().getStringArray(R.array.share_name_array);
        // 设置平台信息列表
        List<Platform> platformList = new ArrayList<Platform>();
        // 设置平台信息
        for (int i = 0; i < platformNameArray.length; i++) {
            Platform platform = new Platform();
            platform.setPlatformIcon(platformBitmapArray[i]);
            platform.setPlatformName(platformNameArray[i]);
            platformList.add(platform);
        }

        return platformList;
    }

    /**
     * 判断是否点击到PopupWindow的边框和外部
     *
     * @param event MotionEvent 触摸事件
     * @param shareWindow PopupWindow 分享画面
     * @return 布尔值
     */
    public boolean isOutOfBounds(MotionEvent event, PopupWindow shareWindow) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The scaled window touch slop widens the accepted area on every side, so near-edge
        // touches still count as inside.
        final int slop = ViewConfiguration.get(mContext).getScaledWindowTouchSlop();
        final View decorView = shareWindow.getContentView();
        // Example: with a content width of 720 and a slop of 16, x = -10 is inside and x = 740 is
        // outside, because only x < -16 or x > 736 return true.
        return (x < 0 - slop) || (y < 0 - slop) || (x > decorView.getWidth() + slop)
                || (y > decorView.getHeight() + slop);
    }

    /**
     * 获取分享平台一览的PopupWindow
     * @param clickListener OnClickListener 事件监听器
     * @param onItemClickListener OnItemClickListener 事件监听器
     * @return PopupWindow 分享平台一览
     */
    public PopupWindow getShareWindow(View.OnClickListener clickListener,
            AdapterView.OnItemClickListener onItemClickListener) {
        // Inflating with a null parent means the root's own layout params are not applied, so the
        // size comes from the PopupWindow constructor: full width and height wrapped to content.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_share_platform, null);
        PopupWindow shareWindow = new PopupWindow(contentView,
                                                  LayoutParams.MATCH_PARENT,
                                                  LayoutParams.WRAP_CONTENT);
        GridView gv_share_menu = (GridView) contentView.findViewById(R.id.gv_share_menu);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // 设置分享平台的列表
        ShareListAdapter platformAdapter = new ShareListAdapter(mContext, mPlatformList);
        // The adapter shows the list built in the constructor, so every popup from this instance
        // lists the same platforms.
        gv_share_menu.setAdapter(platformAdapter);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        // A transparent non-null background, together with outside touchability, lets the
        // PopupWindow react to touches outside its content.
        shareWindow.setBackgroundDrawable(colorDrawable);
        shareWindow.setOutsideTouchable(true);
        // Focusable lets the popup take key events such as back while it is shown.
        shareWindow.setFocusable(true);
        // Only the listeners are wired here; dismissing the window and choosing what to share are
        // left to the caller's listeners.
        btn_cancel.setOnClickListener(clickListener);
        gv_share_menu.setOnItemClickListener(onItemClickListener);
        return shareWindow;
    }

    /**
     * 获取分享微信平台一览的PopupWindow
     * @param context 上下文
     * @param clickListener OnClickListener 事件监听器
     * @param onItemClickListener OnItemClickListener 事件监听器
     * @return PopupWindow 分享平台一览
     */
    public PopupWindow getWechatShareWindow(Context context, View.OnClickListener clickListener,
            AdapterView.OnItemClickListener onItemClickListener) {
        // Inflation uses the stored context, while the platform list below is built from the
        // context argument.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_share_platform, null);
        PopupWindow shareWindow = new PopupWindow(contentView,
                                                  LayoutParams.MATCH_PARENT,
                                                  LayoutParams.WRAP_CONTENT);
        GridView gv_share_menu = (GridView) contentView.findViewById(R.id.gv_share_menu);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // 设置分享平台的列表
        ShareListAdapter platformAdapter = new ShareListAdapter(mContext, initPlatformWechatList(context));
        gv_share_menu.setAdapter(platformAdapter);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        shareWindow.setBackgroundDrawable(colorDrawable);
        shareWindow.setOutsideTouchable(true);
        shareWindow.setFocusable(true);
        btn_cancel.setOnClickListener(clickListener);
        gv_share_menu.setOnItemClickListener(onItemClickListener);
        return shareWindow;
    }

    /**
     * 验证输入文章长度
     *
     * @param shareContent 评论信息
     * @return 字符串长度是否在限制以内
     */
    public boolean validateLength(String shareContent) {
        // With a limit of 140, the threshold is 280 counted units. A length of 279 passes and 280
        // fails, because the test is strictly less than. Null always fails.
        return (shareContent != null && CommonUtils.getCharLength(shareContent) < SHARE_MAX_LENGTH * 2);
    }

    /**
     * Shares a title, text and image with no link. ShareSDK is initialised with the argument
     * context, but notification text and show use the stored context.
     */
    public void share(String platform
            , Context context
            , String title
            , String content
            , String imageUrl
            , OnekeyShare.OnShareSucceedListener shareSucceed){
        // 初始化ShareSDK
        ShareSDK.initSDK(context);
        // 初始化分享组件
        OnekeyShare oneKeyShare = new OnekeyShare();
        // 设置通知栏图标
        oneKeyShare.setNotification(R.drawable.ic_icon, mContext.getString(R.string.app_title));
        // 设置分享标题
        oneKeyShare.setTitle(title);
        // 设置分享文本
        oneKeyShare.setText(content);
        // 设置分享图片
        oneKeyShare.setImageUrl(imageUrl);
        // 设置微博的评论或是微信的消息
        oneKeyShare.setComment(mContext.getString(R.string.share));
        // 设置分享链接的名称
        oneKeyShare.setSite(mContext.getString(R.string.app_title));
        // 设置是否静默分享
        oneKeyShare.setSilent(false);
        // 分享成功后的回调函数
        if (shareSucceed != null) {
            // Without a listener, no success callback is registered.
            oneKeyShare.setOnShareSucceedListener(shareSucceed);
        }
        if (platform != null) {
            // A null platform leaves the target unset, so no single platform is forced on
            // OnekeyShare.
            oneKeyShare.setPlatform(platform);
        }

        // 显示分享
        oneKeyShare.show(mContext);
    }

    /**
     * 分享空间
     * @param platform          分享平台
     * @param context           上下文
     * @param title             分享标题
     * @param content           分享内容
     * @param imageUrl          图片
     * @param appSiteUrl        链接
     * @param shareSucceed      分享结果
     */
    public void shareSpace(String platform
            , Context context
            , String title
            , String content
            , String imageUrl
            , String appSiteUrl
            , OnekeyShare.OnShareSucceedListener shareSucceed){

        // 初始化ShareSDK
        ShareSDK.initSDK(context);
        // 初始化分享组件
        OnekeyShare oneKeyShare = new OnekeyShare();
        // 设置通知栏图标
        oneKeyShare.setNotification(R.drawable.ic_icon, mContext.getString(R.string.app_title));
        // 设置分享标题
        oneKeyShare.setTitle(title);
        // 设置分享文本
        oneKeyShare.setText(content);
        // 设置分享图片
        oneKeyShare.setImageUrl(imageUrl);
        // 设置微博的评论或是微信的消息
        oneKeyShare.setComment(mContext.getString(R.string.share));
        // 设置分享链接的名称
        oneKeyShare.setSite(mContext.getString(R.string.app_title));
        // 设置分享链接
        oneKeyShare.setSiteUrl(appSiteUrl);
        // 设置是否静默分享
        oneKeyShare.setSilent(false);
        // 分享成功后的回调函数
        if (shareSucceed != null) {
            // Apart from setSiteUrl, shareSpace matches share, including the null checks for the
            // listener and the platform.
            oneKeyShare.setOnShareSucceedListener(shareSucceed);
        }
        if (platform != null) {
            oneKeyShare.setPlatform(platform);
        }

        // 显示分享
        oneKeyShare.show(mContext);
    }
    /**
     * 分享QQ
     *
     * @param platform 分享平台
     * @param context 上下文
     * @param content 分享内容
     * @param imageUrl 图片
     * @param shareUrl 链接
     * @param shareSucceed 分享结果
     */
    public void shareQQ(String platform
            , Context context
            , String content
            , String imageUrl
            , String shareUrl
            , OnekeyShare.OnShareSucceedListener shareSucceed){
        // Unlike the other share methods, shareQQ uses the argument context for every step,
        // including the notification title and show.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // Turns off single sign-on when the platform asks for authorization.
        oks.disableSSOWhenAuthorize();

        oks.setNotification(R.drawable.ic_icon, context.getString(R.string.app_title));

        // No title is set here; the link is attached through setTitleUrl instead of setUrl or
        // setSiteUrl.
        oks.setText(content);
        //设置标题链接
        oks.setTitleUrl(shareUrl);

        oks.setImageUrl(imageUrl);
        //是否静默分享
        oks.setSilent(false);

        // 分享成功后的回调函数
        if (shareSucceed != null) {
            oks.setOnShareSucceedListener(shareSucceed);
        }
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //显示分享菜单
        oks.show(context);
    }

    /**
     * 分享微信或朋友圈
     *
     */
    public void shareWechat(String platform
                            , Context context
                            , String title
                            , String content
                            , String imageUrl
                            ,String url
                            , OnekeyShare.OnShareSucceedListener shareSucceed){
        // 初始化ShareSDK
        ShareSDK.initSDK(context);
        // 初始化分享组件
        OnekeyShare oks = new OnekeyShare();
        // 设置平台
        oks.setPlatform(platform);
        // 设置通知栏图标
        oks.setNotification(R.drawable.ic_icon, mContext.getString(R.string.app_title));
        // 设置消息标题
        oks.setTitle(title);
        // 设置消息内容
        oks.setText(content);
        // 设置图片
        oks.setImageUrl(imageUrl);
        // 设置链接
        oks.setUrl(url);

        // 分享成功后的回调函数
        if (shareSucceed != null) {
            // The platform was set above without a null check, and setSilent is not called here,
            // unlike in the other share methods.
            oks.setOnShareSucceedListener(shareSucceed);
        }

        // 显示分享
        oks.show(mContext);
    }
}
