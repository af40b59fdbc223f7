/*
 * Draws a row of images, one per point of the full score in a shared RatingViewInfo, and picks
 * each image's picture from the current score. When editing is enabled, a click on an image sets
 * the score in that info object, redraws every image through setImageView and reports the new
 * score to an optional listener. notifyData does the same redraw for a score set from outside.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtevex.beauty.models.RatingViewInfo;

import java.util.ArrayList;
import java.util.List;

public class RatingView extends LinearLayout {

    RatingViewInfo info;
    Context mContext;

    List<ImageView> mList;

    int lastScore = 0;

    OnRatingClickListener onRatingClick;

    public RatingView(Context context,RatingViewInfo info) {
        super(context);
        this.mContext = context;
        this.info = info;

        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llParams.gravity = 0;
        setLayoutParams(llParams);
        mList = new ArrayList<>();

        createView();
    }


    private void createView() {
        // A missing info or a full score of zero or less creates no images, leaving mList empty so
        // notifyData returns early.
        if(info == null || info.getFullScore() == -1 || info.getFullScore() <= 0) return;

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(info.getMarginLeft(),0,0,0);

        for (int i = 0; i < info.getFullScore(); i++){
            ImageView iv = new ImageView(mContext);

            // The first image keeps default params, so only the gaps between images get the left
            // margin.
            if(i != 0) {
                iv.setLayoutParams(mLayoutParams);
            }

            setImageView(i,iv);

            mList.add(iv);

            iv.setOnClickListener(new MyImageViewOnClickListener(i));

            addView(iv);
        }
    }

    class MyImageViewOnClickListener implements OnClickListener{
        int position;

        public MyImageViewOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            if(info.isEdit()) {
                // Tapping the first image again while the score is 1 clears it to 0; any other tap
                // sets the score to the tapped position plus one, e.g. the third image gives 3.
                if (lastScore == 1 && lastScore == position + 1) {
                    info.setNowScore(0);
                    lastScore = 0;
                } else {
                    info.setNowScore(position + 1);
                    lastScore = position + 1;
                }

                for (int i = 0; i < mList.size(); i++) {
                    setImageView(i, mList.get(i));
                }

                if (onRatingClick != null)
                    onRatingClick.OnRatingClick(v,info.getNowScore());
            }
        }
    }

    public void setImageView(int position,ImageView iv){
        // Each image is reset to the default picture first, so a score of zero or less leaves the
        // whole row default.
        iv.setImageDrawable(mContext.getResources().getDrawable(info.getDefaultPicture()));

        if(info.getNowScore() != -1 && info.getNowScore() > 0) {
            // Rounding picks how many images fill: 2.5 rounds to 3, so positions 0 to 2 fill and
            // position 2, being above the true score, shows the half picture; 2.4 rounds to 2 with
            // no half image.
            int nowScoreInt = Math.round(info.getNowScore());
            if (position < nowScoreInt) {
                // Scores up to 1 use the bad picture for the filled images instead of the full
                // one.
                if(info.getNowScore() <= 1)
                    iv.setImageDrawable(mContext.getResources().getDrawable(info.getBadPicture()));
                else
                    iv.setImageDrawable(mContext.getResources().getDrawable(info.getAllPicture()));

                if (nowScoreInt > info.getNowScore() && position == nowScoreInt - 1) {
                    iv.setImageDrawable(mContext.getResources().getDrawable(info.getHalfPicture()));
                }
            }
        }
    }

    public void notifyData(int score){
        if(info == null || mList == null || mList.isEmpty()) return;

        info.setNowScore(score);
        for (int i = 0; i < mList.size(); i++) {
            setImageView(i, mList.get(i));
        }
    }


    public void setOnRatingClickListener(OnRatingClickListener onRatingClick){
        this.onRatingClick = onRatingClick;
    }
    public interface OnRatingClickListener{

        public void OnRatingClick(View v,float nowScore);
    }
}
