/*
 * Uploads a list of image paths one at a time and collects the returned URLs in order.
 * startUploading begins at the shared position index, and each non-empty path is passed to
 * ImageUtils.uploadingImage together with the handler. The handler's reply moves position forward
 * and starts the next upload. Null or empty paths are skipped without an upload. Once position
 * passes the end, the finish-all listener receives the URL list if it holds any URL.
 */
package com.ixtevex.beauty.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixtevex.beauty.models.UpLoadImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 依次上传图片,返回图片URL
 */
@SuppressLint("HandlerLeak")
public class LoadImageUtils {

	static final int REQUEST_DATA_YES =291;
	
	static final int REQUEST_DATA_NO = 1110;
	
	Context mContext;
	
	List<String> mPathList;
	
	List<String> imageUrlList;
	
	/**
	 * Index of the path being uploaded, shared by startUploadingImage and the handler; it advances
	 * by one per path whether that path succeeds, fails or is skipped.
	 */
	int position = 0;
	
	OnUploadingFinishItemListener finishItem;
	
	OnUploadingFinishAllListener finishAll;
	
	
	public LoadImageUtils(Context context, List<String> pathList) {
		this.mContext = context;
		this.mPathList = pathList;
		this.imageUrlList = new ArrayList<String>();
	}
	
	/**
	 * 开始上传图片
	 */
	public void startUploading(){
		
		startUploadingImage(mPathList);
		
	}
	
	/**
	 * 上传当前位置的图片,全部上传完成后通知监听
	 */
	private void startUploadingImage(List<String> pathList){
		if ((null == pathList) || (pathList.isEmpty())) {
			return;
		}
		// With three paths, positions 0, 1 and 2 are uploaded; at 3 the else branch reports
		// completion.
		if (position < pathList.size()) {
			String imagePath = pathList.get(position);
			if (!((null == imagePath) || ("".equals(imagePath)))){
				ImageUtils.uploadingImage(mContext, imagePath, REQUEST_DATA_YES, handler);
			} else {
				position++;
				startUploadingImage(pathList);
			}
		} else {
			if (finishAll != null) {
				// Finish-all is not called when no upload produced a URL.
				if ((imageUrlList != null) && 
						(!imageUrlList.isEmpty())){
					finishAll.onUploadingFinishAll(imageUrlList);
				}
			}
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DATA_YES:
				String imageStr = (String) msg.obj;
				if (!((null == imageStr) || ("".equals(imageStr)))){
					try {
						JSONObject obj = new JSONObject(imageStr);
						String status = obj.optString("status", "");
						// Only status "1" adds a URL; any other status or a JSON parse error skips
						// that path, so the result can be shorter than mPathList.
						if ("1".equals(status)){//上传成功
							UpLoadImageInfo temp = UpLoadImageInfo.parse(obj);
							if (null != temp){
								String imageUrl = "";
								if (!(null == temp.getPicUrl())){
									imageUrl = temp.getPicUrl();
								}
								if (finishItem != null) {
									// position+1 is the 1-based number of the image just finished,
									// so the second of three reports 2 and 3.
									finishItem.onUploadingFinishItem(imageUrl, (position+1), mPathList.size());
								}
								imageUrlList.add(imageUrl);
								position++;
								startUploadingImage(mPathList);
							}
						} else {
							position++;
							startUploadingImage(mPathList);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						position++;
						startUploadingImage(mPathList);
					}
				}
				break;
			}
		}
	};
	
	
	/**
	 * 上传进度的一个监听,在这个监听里面可以显示上传进度
	 */
	public interface OnUploadingFinishItemListener{
		void onUploadingFinishItem(String url, int position, int maxCount);
	}

	/**
	 * 设置上传进度的一个监听,在这个监听里面可以显示上传进度
	 */
	public void setOnUploadingFinishItemListener(OnUploadingFinishItemListener task) {
		this.finishItem = task;
	}
	
	/**
	 * 全部图片上传完成的监听
	 */
	public interface OnUploadingFinishAllListener{
		void onUploadingFinishAll(List<String> urlList);
	}

	/**
	 * 设置全部图片上传完成的监听
	 */
	public void setOnUploadingFinishAllListener(OnUploadingFinishAllListener task) {
		this.finishAll = task;
	}
}
