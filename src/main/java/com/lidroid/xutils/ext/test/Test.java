/*
 * Runs Android instrumentation tests that exercise parts of the library and only log what they get
 * back. The tests cover a POST login request, inserting and reading a row through a DAO from a
 * factory, an asynchronous GET with progress callbacks, reading a remote file's size, downloading
 * and parsing an XML version descriptor, and creating a bean by reflection. AndroidTestCase runs
 * setUp before each test method, so mctx holds the runner's context by the time test and test1
 * pass it on.
 */
package com.lidroid.xutils.ext.test;

import android.content.Context;
import android.test.AndroidTestCase;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.ext.db.DaoFactory;
import com.lidroid.xutils.ext.framework.update.bean.impl.VersionBean;
import com.lidroid.xutils.ext.globalexception.bean.TbExceptionInfo;
import com.lidroid.xutils.ext.globalexception.dao.GlobalExceptionDao;
import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.ext.network.url.param.impl.PostParam;
import com.lidroid.xutils.ext.network.url.request.impl.PostThread;
import com.lidroid.xutils.ext.util.XMLParser;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.net.URLEncoder;

public class Test extends AndroidTestCase {
	/**
	 * Null until setUp runs; test and test1 hand it to the post thread and the DAO.
	 */
	private Context mctx;

	/*
	 * setUp() 预制条件的初始化
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		mctx = this.getContext();
	}

	public void test() {
		LogUtils.e("测试开始----------------------------------------------");
		PostParam param = new PostParam("http://192.168.1.119:8086/", "login");
		// The one-argument encode uses the platform default charset; only the login name is
		// encoded, while the password is added as it is.
		param.addParam("loginName", URLEncoder.encode("testuser"));
		param.addParam("password", "PASSWORD_PLACEHOLDER");
		PostThread pThread = new PostThread(mctx, param, null, 0, null);
		pThread.isDebug(true);
		pThread.start();
	}

	public void test1() {
		LogUtils.e("测试开始----------------------------------------------");
		DaoFactory daoF = DaoFactory.getInstance();
		try {
			GlobalExceptionDao geDao = daoF
					.getDaoInstance(GlobalExceptionDao.class);
			// Any exception from the DAO lookup, init, insert or query is caught and printed, so
			// this test method does not fail on them.
			geDao.init(mctx, null, true);
			TbExceptionInfo entity = new TbExceptionInfo();
			entity.setErrorMessage("测试爱的阿斯达是打算打算的");
			geDao.insertData(entity);
			System.out.println("result->>" + geDao.queryAll().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void test2() {
		HttpUtils hu = new HttpUtils();
		// send returns at once; xUtils then calls onStart, onLoading as bytes move, and finally
		// onSuccess or onFailure.
		hu.send(HttpRequest.HttpMethod.GET, "http://192.168.1.119:8086/csmpda/initValue/1",
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("当前访问：" + current + "/" + total);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("访问结束了。。。");
					}

					@Override
					public void onStart() {
						LogUtils.e("访问开始了。。。");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("访问出错了:" + msg, error);
					}
				});

	}

	public void test3() throws Exception {
		String fileUrl = "http://203.0.113.10:81/csfile/uploadfile/corp/971/1374137856375.JPG";
		// The method declares throws Exception, so a failed lookup makes the test fail instead of
		// being logged.
		int fileSize = HttpConnection.getFileSize(fileUrl);
		LogUtils.e("fileSize--->" + fileSize);
	}

	public void test4() throws Exception {
		String xmlURL = "http://203.0.113.10:82/csmpda/pdafile/version.xml";
		InputStream is = HttpConnection.httpGet(xmlURL);
		// parse throws NullPointerException if httpGet returned null, and returns null if no
		// element matches the bean's class name.
		VersionBean result = XMLParser.parse(is, VersionBean.class);
		LogUtils.e("result-->" + result);
	}
	
	public void test5() throws Exception {
		// Mirrors how XMLParser builds beans: newInstance needs an accessible no-argument
		// constructor.
		VersionBean newInstance = (VersionBean) Class.forName(VersionBean.class.getName()).newInstance();
		LogUtils.e("bean-->" + newInstance);
	}

}
