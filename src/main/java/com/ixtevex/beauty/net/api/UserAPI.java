/*
 * Builds and starts the user-account requests: profile and body data saving, account and phone
 * checks, passwords, sign-in, tasks, followed lists, reservations, messages, push identifiers and
 * the device code. Each method takes the common map from getRequestParams, adds its own fields,
 * and hands a URL, a map, a numeric argument, messageType and the Handler to a new RequestThread,
 * which it starts at once. No method returns anything, so results reach the caller only through
 * the Handler, tagged with messageType. Two shapes recur. In one, every field goes in the single
 * map sent with the literal URL. In the other, only uid is turned into the URL query by getParams
 * and buildParams, and the remaining fields travel in a separate map.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class UserAPI extends AbsCommonAPI {

    /**
     * Passes the Context to AbsCommonAPI. Every request method depends on the base class for
     * getRequestParams, getParams and buildParams.
     */
    public UserAPI(Context context) {
        super(context);
    }

    /**
     * uid用户ID
     * whstr 身高体重
     * hpstr 胸围
     * isfuhan 是否哺乳过
     *
     * @param uid         用户登录得到的uid
     * @param whstr       身高体重
     * @param hpstr       胸围
     * @param isfuhan     是否哺乳
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestSaveHobbyCard(String uid, String whstr, String hpstr, String isfuhan,
                                     int messageType,
                                     Handler handler) {
        // Only uid goes in this map, and it becomes part of the URL below. The body-data fields go
        // in the separate datas map instead.
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // getParams turns the map into query text using the charset name UTF-8, and buildParams
        // joins it to the endpoint. The final URL therefore carries uid plus any common fields
        // that getRequestParams supplied.
        String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appAddUserPh&sjbb=1", getParams
                (params, "UTF-8"));
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("whstr", whstr);
        datas.put("hpstr", hpstr);
        datas.put("isfuhan", isfuhan);
        // The numeric argument is 2 here. The thread starts immediately, and the outcome comes
        // back only as a Handler message tagged with messageType.
        new RequestThread(url, datas, 2, messageType, handler)
                .start();
    }

    /**
     * uid (登陆时返回的)uid
     * uname 用户姓名
     * sex 性别
     * newbirthday 生日
     * province 省份id
     * city 地市id
     * headurl 用户头像
     *
     * @param uid         用户登录得到的uid
     * @param name        用户昵称
     * @param sex         性别
     * @param headerUrl   用户头像
     * @param provinceId  用户省份ID
     * @param cityId      用户城市ID
     * @param birthday    用户生日
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestSaveUserInfoData(String uid, String name, String sex, String headerUrl, String
            provinceId,
                                        String cityId, String birthday, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // Same shape as requestSaveHobbyCard: uid goes into the query, and the profile fields are
        // sent in bodyParams.
        String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appNewUpdateUser&sjbb=1", getParams
                (params, "UTF-8"));
        Map<String, String> bodyParams = new HashMap<String, String>();
        // Keys follow the server field names rather than the parameter names. For example, name
        // goes out as uname and birthday as newbirthday.
        bodyParams.put("uname", name);
        bodyParams.put("sex", sex);
        bodyParams.put("headurl", headerUrl);
        bodyParams.put("newbirthday", birthday);
        bodyParams.put("province", provinceId);
        bodyParams.put("city", cityId);
        bodyParams.put("headurl", headerUrl);
        new RequestThread(url, bodyParams, 2, messageType, handler).start();
    }

    /**
     * 判断用户信息状态
     *
     * @param uid         用户登录得到的uid
     * @param mobile      手机号
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void checkAccount(String uid, String mobile, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // This call alone sends the uid under cuid rather than uid. Both uid and phone number go
        // in the single map sent with the literal URL, with numeric argument 1.
        params.put("cuid", uid);
        params.put("tel", mobile);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appcheckuser&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 获取用户登录后的个人资料详情
     *
     * @param uid         用户登录得到的uid
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestUserDetails(String uid, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // Only uid is added. All fields go in the one map passed with the literal URL.
        params.put("uid", uid);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appmyIndex&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 修改个人信息的背景
     *
     * @param uid           用户登录得到的uid
     * @param backgroundUrl 个人背景的图片url
     * @param messageType   接口标识，用于回调区分不同的接口
     * @param handler       异步线程消息传递监听对象
     */
    public void updateBackground(String uid, String backgroundUrl, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // The image URL is forwarded exactly as given; this method does not check it.
        params.put("background", backgroundUrl);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appUpBackground&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 签到API
     *
     * @param uid         用户登录得到的uid
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void signIn(String uid, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // Sign-in needs nothing but uid. Repeated calls each start a new thread and a new request.
        params.put("uid", uid);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appDoQiandao&sjbb=1", params, 1, messageType, handler).start();
    }

    /**
     * 完成任务
     *
     * @param uid         用户登录得到的uid
     * @param type        任务类型
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void finishTask(String uid, int type, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // The task type is sent as its decimal text; for example, 3 becomes "3".
        params.put("type", String.valueOf(type));
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appUserTask&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 设置用户的绑定用手机号码
     *
     * @param uid         用户登录得到的uid
     * @param mobile      预绑定用户的手机号
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void modifyMobile(String uid, String mobile, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        params.put("tel", mobile);
        // Unlike setPassword and modifyPassword, this call passes the whole map with the literal
        // URL and numeric argument 2, instead of moving uid into the query first.
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=appBdMobile&sjbb=1", params, 2,
                messageType, handler).start();
    }

    /**
     * 设置用户的密码
     *
     * @param uid         用户登录得到的uid
     * @param password    密码
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void setPassword(String uid, String password, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // uid goes into the query string, while the password is placed only in the datas map, so
        // it is not part of the URL built here.
        String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appSetPass&sjbb=1", getParams(params, "UTF-8"));
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("pass", password);
        new RequestThread(url, datas, 2, messageType, handler).start();
    }

    /**
     * 修改用户的密码
     *
     * @param uid            用户登录得到的uid
     * @param oldPassword    原先的密码
     * @param newPassword    新设置的密码
     * @param newPasswordSur 新密码的确认密码
     * @param messageType    接口标识，用于回调区分不同的接口
     * @param handler        异步线程消息传递监听对象
     */
    public void modifyPassword(String uid, String oldPassword, String newPassword, String newPasswordSur, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appSetPassword&sjbb=1", getParams(params, "UTF-8"));
        Map<String, String> datas = new HashMap<String, String>();
        // All three password values are sent exactly as given. Nothing on this side compares
        // newPassword with newPasswordSur.
        datas.put("passw", oldPassword);
        datas.put("newpassw", newPassword);
        datas.put("newpasswr", newPasswordSur);
        new RequestThread(url, datas, 2, messageType, handler).start();
    }

    /**
     * 获取个人任务的完成状态
     *
     * @param uid         用户登录得到的uid
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestTaskStatus(String uid, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appTask&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 根据用户的登录的uid，请求用户设置的关注的医院列表
     *
     * @param uid         用户登录得到的uid
     * @param pageIndex   请求的页码
     * @param pageSize    每页请求的个数
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestMyHospital(String uid, int pageIndex, int pageSize, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // Paging values are sent as decimal text. For example, pageIndex 2 and pageSize 20 become
        // page_index "2" and page_size "20".
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appHosFollow&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 根据用户的登录的uid，请求用户设置的关注的项目列表
     *
     * @param uid         用户登录得到的uid
     * @param pageIndex   请求的页码
     * @param pageSize    每页请求的个数
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestMyProject(String uid, int pageIndex, int pageSize, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        // Identical to requestMyHospital apart from the endpoint.
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appcatFollow&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 获取我的预约列表
     *
     * @param uid         用户登录得到的uid
     * @param pageIndex   请求的页码
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestMyReservation(String uid, int pageIndex, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        params.put("uid", uid);
        params.put("page_index", String.valueOf(pageIndex));
        // The page size is fixed at "10" rather than taken from the caller, so callers stepping
        // through pageIndex should expect pages of that length.
        params.put("page_size", "10");
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyYuyue&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 获取财富排行榜
     *
     * @param uid         用户登录得到的uid
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestRichList(String uid, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // The ranking request sends only uid. Any list or position in the reply is interpreted by
        // the Handler's receiver.
        params.put("uid", uid);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appFortune&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 请求消息列表
     *
     * @param uid         用户登录得到的uid
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestMsgList(String uid, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // Fetches the list for uid. Details of a single entry come from requestMsgDetails, which
        // needs that entry's id.
        params.put("uid", uid);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyMessage&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 根据消息id获取消息的详情
     *
     * @param msgId       消息id
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void requestMsgDetails(String msgId, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // Only the message id is sent; this method adds no uid.
        params.put("id", msgId);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyMessageMx&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 更新推送的上报ID
     *
     * @param cannel_id   推送返回的cannel_id
     * @param user_id     推送返回的user_id
     * @param uid         用户登录得到的uid
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void changeCannelAndUserId(String cannel_id, String user_id, String uid, int messageType, Handler handler) {
        // This is the only method here that starts from getAloneChangeRequestParams instead of
        // getRequestParams as its base map.
        Map<String, String> params = getAloneChangeRequestParams();
        params.put("cannel_id", cannel_id);
        params.put("user_id", user_id);
        params.put("uid", uid);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appUpdateUc&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 验证手机号是否已经注册
     *
     * @param tel         手机号
     * @param messageType 接口标识，用于回调区分不同的接口
     * @param handler     异步线程消息传递监听对象
     */
    public void verifyPhoneIsRegister(String tel, int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // Only the phone number is sent; this check needs no uid.
        params.put("tel", tel);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appCheckMob&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 根据设备IMEI查询用户状态
     * @param imeiCode      唯一代表一个手机设备的CODE
     * @param messageType   接口标识，用于回调区分不同的接口
     * @param handler       异步线程消息传递监听对象
     */
    public void requestUserStatusInterface(String imeiCode,int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // Concatenating with an empty string always yields a non-null String, so a null imeiCode
        // is sent as the text "null".
        params.put("imeicode", ""+imeiCode);
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=checkCannel&sjbb=1", params, 1,
                messageType, handler).start();
    }

    /**
     * 上报本机的IMEI
     * @param context       上下文
     * @param messageType   接口标识，用于回调区分不同的接口
     * @param handler       异步线程消息传递监听对象
     */
    public void requestMendUserIMEI(Context context,int messageType, Handler handler) {
        Map<String, String> params = getRequestParams();
        // The device code is read here through CommonUtils with the passed context, rather than
        // supplied by the caller. The same null-to-text rule applies.
        params.put("imeicode", ""+ CommonUtils.getIMEICode(context));
        new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=saveImeicode&sjbb=1",params,1,
                messageType,handler).start();
    }
}
