/*
 * Uploads a list of local image files one at a time to Qiniu storage and reports the resulting
 * URLs to two optional listeners. startUploading asks ImageUploadAPI for an upload token, and the
 * reply arrives on the handler. A valid token is kept in cowToken and starts the chain. Each
 * successful complete callback records the URL, advances position and uploads the next path, so
 * uploads run strictly in sequence. The all-done listener gets the URLs joined with commas, or an
 * empty string on a failed upload or missing token.
 */
package com.ixtevex.beauty.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixtevex.beauty.net.api.ImageUploadAPI;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片工具类
 */
@SuppressLint("HandlerLeak")
public class UploadImageUtils implements UpCompletionHandler{
	final static int REQUEST_DATA_YES = 291;
	final static int REQUEST_DATA_NO = 1110;
	
	/** 当前七牛token**/
	String cowToken;
	
	Context mContext;
	
	/** 保存图片地址集的集合*/
	List<String> mPathList;
	
	/** imageAPI*/
	ImageUploadAPI mImageUploadAPI;
	
	/** 七牛图片url地址集合*/
	List<String> imageUrlList;
	
	/** 当前上传第几张图片的位置值*/
	int position = 0;
	
	/** 所有图片上传结束的接口*/
	OnUploadingFinishAllListener  finishAll;
	
	/** 当前第几张图片上传结束的接口*/
	OnUploadingFinishItemListener  finishItem;
	
	public UploadImageUtils(Context _Context, List<String> _PathList )
	{
		mContext = _Context;
		mPathList = _PathList;
		 mImageUploadAPI = new ImageUploadAPI(mContext);
		 imageUrlList = new ArrayList<String>();
	}
	
	/**
	 * Binds to the Looper of the thread that constructs this object, so token replies are handled
	 * there; what 39 matches the request code passed in startUploading.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 获取图片上传的七牛token*/
			case 39:
				String result = (String) msg.obj;
				if(result != null && !"".equals(result))
				{
					try {
						// Only JSON with status "1" and a non-empty token sets cowToken; any other
						// reply leaves it unset.
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.optString("status", "0");
						if ("1".equals(status)) {
							String token = jsonObject.optString("token","");
							if(token != null && !"".equals(token))
							{
								cowToken = token;
								startUploadingImage(token, mPathList);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// No token: the caller gets an empty URL string, as for a failed upload.
				if(cowToken == null && null != finishAll)
					finishAll.onUploadingFinishAll("");
				break;
			}
			
		}
	};
	
	/**
	 * 描述： 执行上传操作
	 */
	public void startUploading()
	{
		if(null != mImageUploadAPI && null != imageUrlList)
			mImageUploadAPI.requestSevenCowToken(39,handler);
	}
	
	/**
	 * 描述：获取token成功之后开始上传
	 * @param token 七牛token
	 * @param path_array 上传的图片地址集
	 */
	private void startUploadingImage(String token, List<String> path_array)
	{
		if(path_array != null && !path_array.isEmpty())
		{
			if(token != null && !"".equals(token))
			{
				// position indexes the next path and is advanced only in complete, so each call
				// sends one image and the next call comes from the completion callback.
				if(position < path_array.size())
				{
					String imagePath = path_array.get(position);
					if(imagePath != null && !"".equals(imagePath))
						mImageUploadAPI.requestImageUpload(imagePath,token,this);
				}
				else {
					// Reached once position equals the list size, e.g. after the second success on
					// a two-path list; nothing is reported if no URL was collected.
					if(null!= finishAll && null!= imageUrlList && !imageUrlList.isEmpty())
						finishAll.onUploadingFinishAll(getImageUrls(imageUrlList));
				}
			}
		}
	}
	
	/**
	 * 描述： 把解析返回图片地址数组以','分割表示
	 * @param imageList
	 * @return 以','分割的图片地址
	 */
	private String getImageUrls(List<String> imageList)
	{
		StringBuffer sb = new StringBuffer();
		if(imageList != null && !imageList.isEmpty())
		{
			for(int i = 0; i < imageList.size(); i++)
			{
				String url = ""+imageList.get(i);
				sb.append(url)
				.append(",");
			}
			// Drops the trailing comma, so ["a","b"] gives "a,b" rather than "a,b,".
			sb.delete(sb.length()-1, sb.length());
		}
		return ""+sb.toString().trim();
	}
	
	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		// Only status 200 counts as success; anything else reports an empty result and leaves
		// position unchanged.
		if(info!=null && info.statusCode == 200) {
			String picUrl = "http://images.example/"+key;
			if(null!= finishItem)
				finishItem.onUploadingFinishItem(picUrl,position+1,mPathList.size());
			imageUrlList.add(picUrl);
			position ++;
			startUploadingImage(cowToken, mPathList);
		} else if(null != finishAll) {
			finishAll.onUploadingFinishAll("");
		}
	}
	
	public void setOnUploadingFinishItemListener(OnUploadingFinishItemListener _listener)
	{
		this.finishItem = _listener;
	}
	
	public void setOnUploadingFinishAllListener(OnUploadingFinishAllListener _listener)
	{
		this.finishAll = _listener;
	}

	/**
	 * 描述：   单张图片上传完成接口
	 */
	public interface OnUploadingFinishItemListener
	{
		/**
		 * @param picUrl -- 上传的图片在七牛云上的url地址
		 * @param cur -- 当前图片是第几张
		 * @param total -- 总共需要上传的图片数量
		 */
		void onUploadingFinishItem(String picUrl, int cur, int total);
	}
	
	/**
	 * 描述：   所有图片上传完成接口
	 */
	public interface OnUploadingFinishAllListener
	{
		/**
		 * @param picUrls -- 所有上传的图片地址以","分割
		 */
		void onUploadingFinishAll(String picUrls);
	}

}
