/*
 * Manages a grid of picture slots whose list always starts as one empty slot and grows by one
 * empty slot each time the last slot is filled, until MAX_NUMBER slots exist. Tapping an empty
 * slot calls showWindow(), and tapping a filled slot opens PicturePreviewWindow over every slot's
 * URL or local path. A picture delivered through showPicture, or lists passed to
 * notifyGridViewData, are written into mSendPictureList at a slot index, and then the adapter is
 * refreshed. The handler is given to the adapter, and on message 291 it passes the current local
 * paths to the registered download listener.
 */
package com.ixtevex.beauty.framework;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtevex.beauty.adapter.SendPictureAdapter;
import com.ixtevex.beauty.models.SendPictureInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.view.PicturePreviewWindow;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak") public abstract class BaseGridPictureActivity extends BaseAlbumActivity {
    
    /**
     * Supplied by the subclass through setGridViewById() during initView; the adapter and the
     * click listener are attached to it there.
     */
    protected GridView          mGridView;
    List<SendPictureInfo>       mSendPictureList;
    SendPictureAdapter          mSendPictureAdapter;
    PicturePreviewWindow        mPicturePreviewWindow;
    /**
     * Last tapped grid index; showPicture writes the next delivered bitmap into this slot, so a
     * click must come before the picture arrives.
     */
    int                         position = 0;
    /**
     * Call this before initView runs: MAX_NUMBER is passed by value into the adapter there, so a
     * later change only affects this class's own size checks.
     */
    protected void setMaxNumber(int maxNumber){
        this.MAX_NUMBER = maxNumber;
    }
    int MAX_NUMBER = 3;
    
    /**
     * Created during field initialization, so it binds to the thread that constructs the activity;
     * only message code 291 is handled and all others are ignored.
     */
    Handler                     handler  = new Handler() {
                                             
                                             public void handleMessage(Message msg) {
            
                                                 switch (msg.what) {
                                                 case 291:
                                                     if( imageDownloadCompleteListener != null ) {
                                                         imageDownloadCompleteListener.onImageDownloadComplete(getImagePathList());
                                                     }
                                                     break;
                                                 }
                                             }
                                         };
    
    OnImageDownloadCompleteListener imageDownloadCompleteListener;
    
    protected abstract GridView setGridViewById();
    
    @Override protected void initView( ) {

        // The subclass must return a non-null GridView here, because setAdapter and
        // setOnItemClickListener are called on it right away.
        mGridView = setGridViewById();

        mSendPictureList = new ArrayList<SendPictureInfo>();
        // Seeds the single empty slot that the grid starts with;
        // notifyGridViewData(SendPictureInfo, int) appends further empty slots.
        mSendPictureList.add(new SendPictureInfo());
        
        mSendPictureAdapter = new SendPictureAdapter(this, mSendPictureList, MAX_NUMBER,handler);
        
        mGridView.setAdapter(mSendPictureAdapter);
        
        mGridView.setOnItemClickListener(new MyGridItemClickListener());
    }
    
    class MyGridItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

            // 隐藏软键盘
            CommonUtils.hideInputKeyboard(BaseGridPictureActivity.this);
            BaseGridPictureActivity.this.position = position;

            // A null item is ignored, so nothing happens on the tap.
            SendPictureInfo pictureInfo = (SendPictureInfo) parent.getItemAtPosition(position);
            if( pictureInfo != null ) {
                String picturePath = "";
                // The local named picturePath actually holds the URL and pictureUrl holds the
                // local path; the test below treats both the same, so the swap does not change the
                // outcome.
                if( pictureInfo.getPictureUrl() != null ) {
                    picturePath = pictureInfo.getPictureUrl();
                }
                String pictureUrl = "";
                if( pictureInfo.getPicturePath() != null ) {
                    pictureUrl = pictureInfo.getPicturePath();
                }
                // A slot with neither a URL nor a path (null counts as empty) is an empty slot, so
                // the picker is opened instead of the preview.
                if( "".equals(picturePath) && "".equals(pictureUrl) ) {
                    showWindow();
                } else {
                    // 预览图片
                    mPicturePreviewWindow = new PicturePreviewWindow( BaseGridPictureActivity.this,
                                                                      getPicturePreviewList(mSendPictureList) );
                    mPicturePreviewWindow.showWindow();
                    // The preview jumps to the tapped grid index.
                    mPicturePreviewWindow.showViewPager(position);
                }
            }
        }
    }

    /**
     * Builds one string for each slot, preferring the URL and falling back to the local path, and
     * leaves out slots with neither; for example, [url A, path B, empty] gives [A, B].
     */
    private List<String> getPicturePreviewList( List<SendPictureInfo> mList ) {
        List<String> tempList = new ArrayList<>();
        if( mList != null && !mList.isEmpty() ) {
            for( int i = 0; i < mList.size(); i++ ) {
                SendPictureInfo picInfo = mList.get(i);
                if(picInfo != null){

                    String picturePath = "";
                    if(picInfo.getPictureUrl() != null){
                        picturePath = picInfo.getPictureUrl();
                    }
                    String pictureUrl = "";
                    if(picInfo.getPicturePath() != null){
                        pictureUrl = picInfo.getPicturePath();
                    }
                    if("".equals(picturePath)){
                        if(!"".equals(pictureUrl)){
                            tempList.add(""+picInfo.getPicturePath());
                        }
                    }else{
                        tempList.add(picturePath);
                    }
                }
            }
        }
        return tempList;
    }

    protected void notifyGridViewData( List<SendPictureInfo> mList ) {
     
        if( mList != null && !mList.isEmpty() ) {
            // A list longer than the slot limit is dropped as a whole; nothing is copied.
            if( mList.size() > MAX_NUMBER ) {
                return;
            }

            for( int i = 0; i < mList.size(); i++ ) {
                // Each call may append an empty slot, so with an initial list of [empty] the slot
                // that item i needs already exists by the time it is written.
                notifyGridViewData(mList.get(i), i);
            }
        }
    }
       
    /**
     * Overwrites all four fields of the slot at position; if position is not below the list size,
     * no slot is written, but the growth check and refresh still run.
     */
    protected void notifyGridViewData( SendPictureInfo imageInfo,  int position ) {
     
        if( imageInfo != null && mSendPictureList != null && !mSendPictureList.isEmpty() ) {
            for( int i = 0; i < mSendPictureList.size(); i++ ) {
                if( i == position ) {
                    mSendPictureList.get(i).setPictureBitmap( imageInfo.getPictureBitmap() );
                    mSendPictureList.get(i).setPictureName( imageInfo.getPictureName() );
                    mSendPictureList.get(i).setPicturePath( imageInfo.getPicturePath() );
                    mSendPictureList.get(i).setPictureUrl( imageInfo.getPictureUrl() );
                }

                String tempPictureLocalPath = mSendPictureList.get(i).getPicturePath();
                String tempPictureServicePath = mSendPictureList.get(i).getPictureUrl();
                // isNull is reassigned on every pass, so after the loop it only describes the last
                // slot.
                if( tempPictureLocalPath == null && tempPictureServicePath == null ) {
                    isNull = true;
                } else {
                    isNull = false;
                }
            }

            // Example with MAX_NUMBER 3: [empty] gives [pic, empty] after slot 0 is filled, then
            // [pic, pic, empty]; filling slot 2 leaves size 3, which is not below 3, so no new
            // slot is added and the grid is full.
            if( !isNull && mSendPictureList.size() < MAX_NUMBER ) {
                mSendPictureList.add(new SendPictureInfo());
            } 
            mSendPictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取选择图片的路径
     */
   protected List<String> getImagePathList( ) {
       
       // Collects only local paths; slots that hold just a URL are left out, and so are null or
       // empty paths.
       List<String> tempList = new ArrayList<>();
       if( mSendPictureList != null && !mSendPictureList.isEmpty() ) {
           for( int i = 0; i < mSendPictureList.size(); i++ ) {
               
               String picturePath = mSendPictureList.get(i).getPicturePath();
               if( picturePath != null && !"".equals(picturePath) ) {
                   tempList.add(picturePath);
               }
           }
       }
       return tempList;
    }

   /**
    * 判断是否选择过图片
    */
   protected boolean isSelectImage( ) {

       // Only a non-empty local path counts, so a grid filled only from URLs reports false.
       if( mSendPictureList != null && !mSendPictureList.isEmpty() ) {
           for( int i = 0; i < mSendPictureList.size(); i++ ) {
               String picturePath = mSendPictureList.get(i).getPicturePath();
               if( picturePath != null && !"".equals(picturePath) ) {
                   return true;
               }
           }
       }
       return false;
   }
   
   /**
    * 转化成gridView里的图片集合
    */
   protected List<SendPictureInfo> getGridViewImageList( List<String> imgList ) {
     
       List<SendPictureInfo> tempList = new ArrayList<>();
       if(imgList != null && !imgList.isEmpty()){
           for(int index = 0;index<imgList.size();index++){
               SendPictureInfo info = new SendPictureInfo();
               // The string concatenation turns a null entry into the text "null" rather than a
               // null URL.
               info.setPictureUrl(""+imgList.get(index));
               tempList.add(info);
           }
       }
       return tempList;
   }
   
   /**
    * Wraps the bitmap and getImagePath() as a local picture and stores it in the last tapped slot.
    */
   @Override protected void showPicture( Bitmap bitmap ) {
       SendPictureInfo imgInfo = new SendPictureInfo();
       imgInfo.setPictureBitmap(bitmap);
       imgInfo.setPicturePath(getImagePath());
       notifyGridViewData(imgInfo, position);
   }
   
   /**
    * Shared scratch flag, written only by notifyGridViewData(SendPictureInfo, int).
    */
   boolean isNull = true;
   
   public interface OnImageDownloadCompleteListener {
       void onImageDownloadComplete(List<String> imageList);
   }
   
   /**
    * Only one listener is kept; a later call replaces the earlier one.
    */
   public void setOnImageDownloadCompleteListener( OnImageDownloadCompleteListener listener ) {
        
       this.imageDownloadCompleteListener = listener;
   }
}
