/*
 * Backs a set of picture slots for a post. Each SendPictureInfo is either a filled picture or an
 * empty slot that shows the add-photo image. getView takes the first image source it finds, in
 * this order: a bitmap held in the item, a bitmap that TempFile reads from the item's local path,
 * then a remote URL loaded through xUtils BitmapUtils. When a remote image arrives, the callback
 * saves it as a temp file, records that path in the item and sends an empty message to the
 * optional Handler. Each delete button removes its item and then keeps an empty slot at the end
 * while the list is below maxNumber.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.SendPictureInfo;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TempFile;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 用户发布图片的适配器
 */
public class SendPictureAdapter extends BaseAdapter{

    Context mContext;
    List<SendPictureInfo> mList;
    /**
     * One BitmapUtils instance and one display config are shared by every row's remote load.
     */
    BitmapUtils mBitmapUtils;
    BitmapDisplayConfig mBitmapDisplayConfig;
    Handler handler;

    /**
     * The delete handler adds a new empty slot only while the list holds fewer entries than this.
     */
    int maxNumber;

    /**
     * Only the first Handler passed is kept; without one, finished downloads notify no one.
     */
    public SendPictureAdapter(Context context, List<SendPictureInfo> list, int maxNumber, Handler... handler) {
        this.mContext = context;
        this.mList = list;
        this.maxNumber = maxNumber;

        if (handler != null && handler.length > 0) {
            this.handler = handler[0];
        }

        mBitmapUtils = new BitmapUtils(mContext);
        mBitmapDisplayConfig = new BitmapDisplayConfig();
        // RGB_565 uses two bytes per pixel and no alpha, half of ARGB_8888. The decoded size is
        // capped at the screen size.
        mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
        mBitmapDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.ic_facelift_friends_circle_img));
        mBitmapDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.ic_add_photo_normal));
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_send_picture_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_send_picture_image);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_send_picture_delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A new listener is made on each bind, so a recycled row's delete button removes the item
        // at the row's current position.
        viewHolder.ivDelete.setOnClickListener(new MyDeleteOnClickListener(position));
        SendPictureInfo info = mList.get(position);
        // The delete icon is hidden so that the empty slot cannot be removed.
        if(info.getPictureUrl() == null && info.getPicturePath() == null){
            // empty slot: shows the "add photo" image
            viewHolder.ivDelete.setVisibility(View.GONE);
            viewHolder.ivPicture.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_add_photo_normal));
        }else{
            // Missing values default to empty strings so that the lookups below are never given
            // null.
            String path = "";
            String url = "";
            if (info.getPicturePath() != null) {
                path = info.getPicturePath();
            }
            // The temp file is read on every bind, even when the item already holds a bitmap.
            Bitmap bitmap = TempFile.getBitmap(path);
            if (info.getPictureUrl() != null) {
                url = info.getPictureUrl();
            }
            if(info.getPictureBitmap() != null){
                viewHolder.ivPicture.setImageBitmap(info.getPictureBitmap());
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            } else if (bitmap != null) {
                viewHolder.ivPicture.setImageBitmap(bitmap);
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            } else if (!"".equals(url) && url != null) {
                // BitmapUtils shows the loading drawable until the load ends, then calls
                // MyBitmapLoadCallBack for this item.
                mBitmapUtils.display(viewHolder.ivPicture, url, mBitmapDisplayConfig, new MyBitmapLoadCallBack(info));
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class MyDeleteOnClickListener implements View.OnClickListener{
        int position;
        public MyDeleteOnClickListener(int pos){
            this.position = pos;
        }
        @Override
        public void onClick(View v) {
            SendPictureInfo info = mList.get(position);
            if(info != null){
                mList.remove(position);
                // keep an empty "add" slot at the end while below the limit
                if(mList != null && !mList.isEmpty()){
                    if(mList.size() < maxNumber){
                        String lastPicturePath = mList.get(mList.size() - 1).getPicturePath();
                        String lastPictureUrl = mList.get(mList.size() - 1).getPictureUrl();
                        if((lastPicturePath != null && !"".equals(lastPicturePath))
                                || (lastPictureUrl != null && !"".equals(lastPictureUrl))){
                            mList.add(new SendPictureInfo());
                        }
                    }
                }else{
                    mList.add(new SendPictureInfo());
                }
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder{
        ImageView ivPicture;
        ImageView ivDelete;
    }

    /**
     * Bound to one SendPictureInfo so that the downloaded result is written into the item that
     * asked for it.
     */
    class MyBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

        SendPictureInfo info;

        public MyBitmapLoadCallBack(SendPictureInfo pInfo) {
            info = pInfo;
        }

        @Override
        public void onLoadCompleted(ImageView imageView, String arg1,
                                    Bitmap bitmap, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                String name = ImageUtils.getPictureName(".jpg");
                String path = new StringBuilder().append(TempFile.getDirectory())
                        .append("/").append(name).toString();
                // Once the file is saved under a new .jpg name, its path is stored in the item, so
                // later binds read the local file before the URL.
                TempFile.saveBitmap(bitmap, name);
                info.setPicturePath(path);
                if (handler != null) {
                    handler.sendEmptyMessage(291);
                }
            }
        }

        @Override
        public void onLoadFailed(ImageView imageView, String arg1,
                                 Drawable arg2) {
            // The item keeps its URL after a failure, so the next bind tries the download again.
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_add_photo_normal));
        }

    }

}
