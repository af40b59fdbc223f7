/*
 * Binds a list of MyBeautyInfo redemption records to ListView rows. Each row shows a head image,
 * which comes from the ImageLoader cache or is loaded asynchronously. Its text fields fall back to
 * empty strings, and a fixed unit label follows the score. An expiry line shows either the
 * redemption code or a formatted expiry time, with its prefix grayed. A redeemed-at line and an
 * underlined link complete the row, and the link opens BeautyLookSwopInfoActivity for that item.
 * Inflated rows keep their child views in a ViewHolder stored as the view's tag, so recycled rows
 * skip the lookups.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.BeautyLookSwopInfoActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.MyBeautyInfo;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.TimeUtils;

import java.util.List;

/**
 * 用途：我的美丽邀约 自定义适配器
 */
public class MyBeautyAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so changes made to this list elsewhere show up once the
     * adapter is notified.
     */
    private List<MyBeautyInfo> mList;

    /**
     * One loader per adapter, created in the constructor; getView uses it both for the cache
     * lookup and for the asynchronous load.
     */
    private ImageLoader mImageLoader;
    /**
     * Used only in the load callback, to find the row's ImageView again by its URL tag.
     */
    private ListView mListView;

    public MyBeautyAdapter(Context context, List<MyBeautyInfo> list, ListView listView) {
        mContext = context;
        mList = list;
        mListView = listView;
        //初始化
        mImageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once. A recycled row gets them
        // back from its tag, which saves a findViewById call per field on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_my_beauty_list_item, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_my_beauty_head);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_my_beauty_title);
            holder.tvExplain = (TextView) convertView.findViewById(R.id.tv_my_beauty_content);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_my_beauty_price);
            holder.tvPriceUnit = (TextView) convertView.findViewById(R.id.tv_my_beauty_price_unit);
            holder.tvExpire = (TextView) convertView.findViewById(R.id.tv_my_beauty_expire);
            holder.tvSwopOk = (TextView) convertView.findViewById(R.id.tv_my_beauty_swop_ok);
            holder.tvSwopInfo = (TextView) convertView.findViewById(R.id.tv_my_beauty_swop_info);
            holder.tvNcount = (TextView) convertView.findViewById(R.id.tv_my_beauty_ncount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyBeautyInfo info = mList.get(position);
        final String imgUrl = info.getsLimg();
        // 异步加载图片
        Bitmap bitmap = mImageLoader.getBitmapFromCache(imgUrl);
        // A cached bitmap is set at once; otherwise the load runs asynchronously and the callback
        // below sets the image later.
        if (bitmap == null) {
            mImageLoader.loadImage(imgUrl, holder.ivHead, new ImageLoader.ImageCallback() {
                @Override
                public void onImageLoad(Bitmap bitmap, ImageView imageView, String imgUrl) {
                    // The callback ignores the imageView it receives and searches the ListView for
                    // a view tagged with the URL. If no view carries that tag, the bitmap is not
                    // shown. On a match the tag is cleared and the list is redrawn.
                    ImageView image = (ImageView) mListView.findViewWithTag(imgUrl);
                    if (bitmap != null && image != null) {
                        image.setImageBitmap(bitmap);
                        image.setTag("");
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.ivHead.setImageBitmap(bitmap);
        }

        holder.tvTitle.setText(info.getBusinessTitle() != null ? info.getBusinessTitle() : "");
        holder.tvExplain.setText(info.getListDes() != null ? info.getListDes() : "");
        // The score is shown in the price field, with the unit label set on the next line.
        holder.tvPrice.setText(info.getScore() != null ? info.getScore() : "");
        holder.tvPriceUnit.setText("优美币");
        holder.tvNcount.setText(info.getnCount() != null ? info.getnCount() : "");

        // A redemption code takes precedence over the expiry time. With code "A1" the line reads
        // 兑换码:A1 and its first four characters are grayed. gTime is used only when the code is
        // null or empty.
        if (info.getCode() != null && !"".equals(info.getCode())) {
            String expire = "兑换码:" + info.getCode();
            SpannableString msp = changeTimeTextViewColor(expire, "兑换码:");
            holder.tvExpire.setText(msp);
        } else if (info.getgTime() == null || "".equals(info.getgTime())) {
            holder.tvExpire.setText("");
        } else {
            // gTime must be a number of epoch-based time; a missing value leaves the expiry blank,
            // and a non-numeric value makes Long.parseLong throw.
            String expire = "有效期至" + TimeUtils.getTime(Long.parseLong(info.getgTime()), "MM-dd HH:mm");
            SpannableString msp = changeTimeTextViewColor(expire, "有效期至");
            holder.tvExpire.setText(msp);
        }


        // cTime follows the same rule: a missing value leaves the line blank, and non-numeric text
        // throws NumberFormatException while the row is bound.
        String swopOk = info.getcTime() == null || "".equals(info.getcTime()) ? ""
                : "于" + TimeUtils.getTime(Long.parseLong(info.getcTime()), "MM-dd HH:mm") + "兑换成功";
        holder.tvSwopOk.setText(swopOk);
        holder.tvSwopInfo.setText("查看兑换信息");
        holder.tvSwopInfo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        // A new listener is created on every bind, so it holds the item this row shows now, even
        // when the view was recycled from another position.
        holder.tvSwopInfo.setOnClickListener(new MyOnClickListener(info));
        return convertView;
    }

    /**
     * 部分改变textView的颜色
     *
     * @param source 完整文本
     * @param tv     需要变灰的文本
     * @return 带颜色的文本
     */
    private SpannableString changeTimeTextViewColor(String source, String tv) {
        // Every substring [i, j) of source is compared with tv, and each match gets a gray span,
        // so all occurrences are colored. For source "兑换码:A1" and tv "兑换码:" the only match is i=0,
        // j=4. An empty tv never matches, because each substring has at least one character. An
        // empty source comes back as a plain SpannableString.
        SpannableString msp = new SpannableString(source);
        if (source != null && !"".equals(source)) {
            String temp = "";
            for (int i = 0; i < source.length(); i++) {
                for (int j = i + 1; j < source.length() + 1; j++) {
                    temp = source.subSequence(i, j).toString();
                    if (tv.equals(temp)) {
                        msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)), i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return msp;
    }

    /**
     * Opens the detail screen with the whole item as the "bean" extra and does nothing if the item
     * is null.
     */
    class MyOnClickListener implements View.OnClickListener {
        private MyBeautyInfo info;

        public MyOnClickListener(MyBeautyInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            if (info != null) {
                Intent intent = new Intent(mContext,BeautyLookSwopInfoActivity.class);
                intent.putExtra("bean",info);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The child views of one row, found once when the row is inflated and kept in its tag.
     */
    class ViewHolder {
        private ImageView ivHead;
        private TextView tvTitle;
        private TextView tvExplain;
        private TextView tvPrice;
        private TextView tvSwopOk;
        private TextView tvSwopInfo;
        private TextView tvPriceUnit;
        private TextView tvExpire;
        private TextView tvNcount;
    }

}
