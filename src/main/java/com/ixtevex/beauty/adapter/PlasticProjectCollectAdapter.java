/*
 * Binds collected projects to list rows showing an icon, a name and a description, and reuses
 * recycled rows through a holder kept in each row's tag. An icon comes from the ImageLoader cache
 * when present. Otherwise a placeholder is shown, a load is started and the icon view is tagged
 * with its URL, so the callback can find, by tag on the owning ListView, the row that still shows
 * that URL. The constructor installs a scroll listener that locks the loader while the list moves
 * and unlocks it once the list is idle.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.ProjectCollect;
import com.ixtevex.beauty.util.ImageLoader;

import java.util.List;

public class PlasticProjectCollectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
     * from one row to the next.
     */
    private ViewHolder mViewHolder;
    private LayoutInflater mInflater;
    private List<ProjectCollect> mProjectCollectList;
    private ListView lv_hospital_list;
    private ImageLoader mImageLoader;

    static class ViewHolder {
        private ImageView iv_project_icon;
        private TextView tv_project_name;
        private TextView tv_project_desc;
    }

    /**
     * Replaces any scroll listener already set on the given list. The project list is kept by
     * reference, so a caller that adds to it and then calls notifyDataSetChanged sees the new
     * rows.
     */
    public PlasticProjectCollectAdapter(Context context, List<ProjectCollect> projectList, ListView lv_hospital_list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mProjectCollectList = projectList;
        this.lv_hospital_list = lv_hospital_list;
        this.mImageLoader = new ImageLoader(mContext);

        this.lv_hospital_list.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public int getCount() {
        return mProjectCollectList != null ? mProjectCollectList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mProjectCollectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its child views are looked up once; a recycled row gets its
        // holder back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_project_collect_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.iv_project_icon = (ImageView) convertView.findViewById(R.id.iv_project_icon);
            mViewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            mViewHolder.tv_project_desc = (TextView) convertView.findViewById(R.id.tv_project_desc);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (mProjectCollectList != null) {
            ProjectCollect plasticProject = mProjectCollectList.get(position);

            String pictureUrl = plasticProject.imageUrl;
            // The URL tag links this icon view to the image it waits for; when the row is rebound
            // to another item, it gets that item's URL instead.
            mViewHolder.iv_project_icon.setTag(pictureUrl);
            Bitmap bitmap = mImageLoader.getBitmapFromCache(pictureUrl);
            if (bitmap == null) {
                mViewHolder.iv_project_icon.setImageResource(R.drawable.ic_default_image);
                mImageLoader.loadImage(pictureUrl, mViewHolder.iv_project_icon, new ImageLoader.ImageCallback() {
                    @Override
                    public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
                        // The row is found again by tag rather than through the passed view, so a
                        // bitmap that arrives after its row was rebound to another URL is not
                        // drawn into that row.
                        ImageView iv_project_iconTemp = (ImageView) lv_hospital_list.findViewWithTag(imageUrl);

                        if (bitmap != null && iv_project_iconTemp != null) {
                            iv_project_iconTemp.setImageBitmap(bitmap);
                            // The tag is cleared and the adapter notified, which makes the list
                            // call getView again for its visible rows.
                            iv_project_iconTemp.setTag("");
                            notifyDataSetChanged();
                        }
                    }
                });
            } else {
                mViewHolder.iv_project_icon.setImageBitmap(bitmap);
            }

            // Concatenating with an empty string hands setText a String, so a null field shows as
            // the text null.
            mViewHolder.tv_project_name.setText(plasticProject.name + "");
            mViewHolder.tv_project_desc.setText(plasticProject.desc + "");
        }

        return convertView;
    }


    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Touch scrolling and flinging both lock the loader, and only the idle state unlocks
            // it.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    mImageLoader.unlock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mImageLoader.lock();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    mImageLoader.lock();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
}
