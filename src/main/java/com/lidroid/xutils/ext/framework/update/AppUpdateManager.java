/*
 * Checks a remote version XML for a newer build of the running app and, if one exists, downloads
 * and installs its package. checkAppUpdate starts a worker thread that fetches and parses the XML,
 * rewrites the download address onto the XML's own host, and posts the result to a handler created
 * on the calling thread. That handler compares version codes and shows either an update notice or
 * a latest/failed dialog. Accepting the notice opens a progress dialog and starts a second thread
 * that streams the package into a .tmp file and reports through mHandler. When the download ends,
 * the file is renamed, and the installer opens only for an archive whose package name and
 * signatures match the installed app. init must run before getInstance.
 */
package com.lidroid.xutils.ext.framework.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.ext.framework.update.bean.impl.VersionBean;
import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.ext.util.AppUtils;
import com.lidroid.xutils.ext.util.XMLParser;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * App版本更新管理，检测是否有新版本，根据xml文件来判断
 * 
 */
public class AppUpdateManager {

    /**
     * Selects which message showLatestOrFailDialog puts in its dialog.
     */
    private static final int DIALOG_TYPE_LATEST = 0;
    private static final int DIALOG_TYPE_FAIL = 1;

    /**
     * Message codes that the download thread posts to mHandler. Code 110, handled separately, is
     * sent on FileNotFoundException.
     */
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_REFRESH_UI = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;
    // 文件下载
    private String APK_NAME = "";// 下载安装包的名称
    private String SAVE_PATH = "";// 下载到的系统路径
    private String XML_URL = "";// 版本信息xml文件的地址

    private int curVersionCode;

    private VersionBean versionBean;
    private Dialog noticeDialog;
    private Dialog latestOrFailDialog;
    private ProgressDialog downloadDialog;
    private ProgressDialog mProDialog;
    private Context mContext;
    private Thread downLoadThread;
    private boolean interceptFlag;

    private static AppUpdateManager updateManager;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the manager, so
     * dialog and toast updates from the download thread run there. For DOWN_REFRESH_UI it reads
     * progress, tmpFileSize and apkFileSize, which the download thread writes just before posting.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_NOSDCARD:
                downloadDialog.dismiss();
                Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载",
                        Toast.LENGTH_SHORT).show();
                break;
            case DOWN_REFRESH_UI:
                downloadDialog.setProgress(progress);
                downloadDialog.setMessage("已下载（" + tmpFileSize + "/"
                        + apkFileSize + "）");
                break;
            case DOWN_OVER:
                downloadDialog.dismiss();
                installApk();
                break;
            case 110:
                Toast.makeText(mContext, "服务器中不存在此文件，请联系服务商",
                        Toast.LENGTH_SHORT).show();
                downloadDialog.dismiss();
                break;
            case DOWN_FAIL:
                downloadDialog.dismiss();
                Toast.makeText(mContext, "下载失败，请检查网络后重试",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }

        }

    };

    /**
     * savePath is relative to the external storage root, and apkNameNoHaveExt has no extension;
     * ".apk" and ".tmp" are appended later. The installed version code is read once here, and
     * every later check compares against it.
     */
    private AppUpdateManager(Context ctx, String xml_url, String savePath,
            String apkNameNoHaveExt) {
        mContext = ctx;
        this.XML_URL = xml_url;
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (!"/".equals(savePath.indexOf(0)))
            sdPath += "/";
        // File names are appended to SAVE_PATH with no separator, so savePath needs a trailing
        // slash for the files to land inside that directory.
        SAVE_PATH = sdPath + savePath;
        this.APK_NAME = apkNameNoHaveExt;
        this.curVersionCode = AppUtils.getCurrentVersion(ctx);
    }

    public static AppUpdateManager getInstance() {
        if (updateManager == null)
            throw new NullPointerException("调用本函数前，请先调用init()函数！");
        return updateManager;
    }

    /**
     * Only the first call builds the instance; later calls with other arguments are ignored. The
     * context kept here is used for every dialog and for starting the installer.
     */
    public static void init(Context ctx, String xmlURL,
            String savePathNoHaveSdPath, String apkNameNoHaveExt) {
        if (updateManager == null)
            updateManager = new AppUpdateManager(ctx, xmlURL, savePathNoHaveSdPath,
                    apkNameNoHaveExt);
    }

    /**
     * 检测App是否有更新版本
     * 
     * @param isShowMsg 是否显示检测过程及结果提示
     */
    public void checkAppUpdate(boolean isShowMsg) {
        checkAppUpdate(isShowMsg, null);
    }

    /**
     * 检测App是否有更新版本
     * 
     * @param isShowMsg 是否显示检测过程及结果提示
     */
    public void checkAppUpdate(final boolean isShowMsg, final Callback callback) {
        // When progress is shown, a check still in progress or an open result dialog makes the
        // call return early, so checks do not stack up.
        if (isShowMsg) {
            if (mProDialog == null) {
                mProDialog = ProgressDialog.show(mContext, null, "正在检测，请稍后...",
                        true, false);
            } else if (mProDialog.isShowing()
                    || (latestOrFailDialog != null && latestOrFailDialog
                            .isShowing())) {
                return;
            }
        }
        // This handler binds to the calling thread's Looper, so checkAppUpdate must be called from
        // a thread that has one, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The result is acted on only when no progress dialog exists or the one shown for
                // this check is still on screen.
                if (mProDialog == null || mProDialog.isShowing()) {
                    if (isShowMsg && mProDialog != null) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    int what = msg.what;
                    // what 1 means the worker parsed a bean that has a download URL. The worker
                    // sends -2 when the bean or its URL is missing, and leaves what at 0 when an
                    // exception occurred; both fall into the failure branch.
                    if (msg.what == 1) {
                        versionBean = (VersionBean) msg.obj;
                        if (versionBean != null) {
                            LogUtils.d("parse version.xml--->"
                                    + versionBean.toString());
                            // An update is offered only for a strictly greater remote code. With
                            // installed code 5, a remote code of 6 shows the notice, while 5 or
                            // lower counts as latest.
                            if (curVersionCode < versionBean.getVersionCode()) {
                                // 版本更新提示语
                                apkUrl = versionBean.getDownloadUrl();
                                updateLog = versionBean.getUpdateLog();
                                showNoticeDialog();
                                // Returning here skips the callback. In the shown code,
                                // checkResult is called only with false, after the latest, failure
                                // or null-bean paths.
                                return;
                            } else {
                                if (isShowMsg)
                                    showLatestOrFailDialog(DIALOG_TYPE_LATEST);
                            }
                        }
                    } else {
                        if (isShowMsg)
                            showLatestOrFailDialog(DIALOG_TYPE_FAIL);
                    }
                    if (callback != null)
                        callback.checkResult(false);
                }
            }
        };
        getNewestVersionCode(handler, XML_URL);
    }

    private void getNewestVersionCode(final Handler handler,
            final String xmlURL) {
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    VersionBean update = getVersionXml(xmlURL);
                    if (update != null && update.getDownloadUrl() != null) {
                        String fileUrl = update.getDownloadUrl();
                        // Index 8 starts the search just past the scheme's double slash, so the
                        // prefix is scheme, host and port. For example, a 7-character scheme
                        // prefix followed by a 9-character host:port puts the next slash at index
                        // 16, and the first 16 characters are kept.
                        String IP_AND_PORT = xmlURL.substring(0,
                                xmlURL.indexOf('/', 8));
                        // A URL with neither "http" nor ":" is treated as relative and joined to
                        // the prefix with exactly one slash.
                        if (!fileUrl.contains("http")
                                && !fileUrl.contains(":")) {
                            if (fileUrl.startsWith("/"))
                                update.setDownloadUrl(IP_AND_PORT + fileUrl);
                            else
                                update.setDownloadUrl(IP_AND_PORT + "/"
                                        + fileUrl);
                        } else {
                            // For an absolute URL, the scheme and host are replaced by those of
                            // the XML address and only the path from the first slash after index 8
                            // is kept. The package is therefore always fetched from the XML's
                            // host.
                            update.setDownloadUrl(IP_AND_PORT
                                    + fileUrl.substring(
                                            fileUrl.indexOf('/', 8),
                                            fileUrl.length()));
                        }
                        msg.what = 1;
                        msg.obj = update;
                    } else {
                        handler.sendEmptyMessage(-2);
                        return;
                    }
                } catch (Exception e) {
                    // After an exception, msg still has what 0, so the handler below takes the
                    // failure branch.
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            };
        }.start();
    }

    /**
     * Performs a blocking network read and a parse, so it must run off the main thread, as
     * getNewestVersionCode does.
     */
    public VersionBean getVersionXml(String xml_url) throws Exception {
        InputStream getVerXml = HttpConnection.httpGet(xml_url);
        VersionBean version = (VersionBean) XMLParser.parse(getVerXml,
                VersionBean.class);
        return version;
    }

    /**
     * Dismisses any earlier result dialog first, so only one is tracked at a time. That tracking
     * is what the early-return check in checkAppUpdate relies on.
     */
    private void showLatestOrFailDialog(int dialogType) {
        if (latestOrFailDialog != null) {
            latestOrFailDialog.dismiss();
            latestOrFailDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("系统提示");
        if (dialogType == DIALOG_TYPE_LATEST)
            builder.setMessage("您当前已经是最新版本");
        else if (dialogType == DIALOG_TYPE_FAIL)
            builder.setMessage("无法获取版本更新信息");
        builder.setPositiveButton("确定", null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /**
     * Not cancelable and with only a positive button, so the user's only way out of this dialog is
     * to start the download.
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateLog);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setCancelable(false);
        noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    private void showDownloadDialog() {
        downloadDialog = new ProgressDialog(mContext);
        downloadDialog
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        downloadDialog.setIndeterminate(false);
        // A maximum of 100 matches the percentage that the download thread computes into progress.
        downloadDialog.setMax(100);
        downloadDialog.setMessage("开始下载最新版安装包...");

        downloadDialog.show();
        downloadApk();
    }

    private String updateLog = "";

    private String apkUrl = "";
    private String apkFilePath = "";
    private String tmpFilePath = "";
    private String apkFileSize;
    private String tmpFileSize;
    private int progress;

    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                URL url;
                String apkName = APK_NAME + ".apk";
                String tmpApk = APK_NAME + ".tmp";
                String state = Environment.getExternalStorageState();
                // The paths are set only when external storage is mounted. Otherwise they keep
                // their earlier values, which start empty and trigger the no-SD-card message.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File file = new File(SAVE_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    apkFilePath = SAVE_PATH + apkName;
                    tmpFilePath = SAVE_PATH + tmpApk;
                }
                // 没有挂载SD卡，无法下载文件
                if (apkFilePath == null || apkFilePath == "") {
                    mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    return;
                }
                File ApkFile = new File(apkFilePath);
                // 是否已下载更新文件
                if (ApkFile.exists()) {
                    if (isArchiveOfThisApp(ApkFile)) {
                        downloadDialog.dismiss();
                        installApk();
                        return;
                    }
                    ApkFile.delete();
                }
                // 输出临时下载文件
                File tmpFile = new File(tmpFilePath);
                FileOutputStream fos = new FileOutputStream(tmpFile);
                url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                DecimalFormat df = new DecimalFormat("0.00");
                // Sizes are shown in megabytes with two decimals. A content length of 1,024,000
                // bytes gives "0.98MB".
                apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                    // Example: after 512,000 of 1,024,000 bytes, progress is 50 and tmpFileSize is
                    // "0.49MB". Every read posts a UI refresh.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_REFRESH_UI);
                    // A read at end of stream returns -1. The temporary file becomes the final
                    // .apk, and DOWN_OVER is sent only if the rename succeeds.
                    if (numread <= 0) {
                        if (tmpFile.renameTo(ApkFile)) {
                            mHandler.sendEmptyMessage(DOWN_OVER);
                        }
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                is.close();
            } catch (FileNotFoundException ex) {
                // A missing file, whether on the server or the local temp path, maps to code 110.
                // Other I/O and URL errors map to DOWN_FAIL.
                mHandler.sendEmptyMessage(110);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            }
        }
    };

    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * Checks the archive again before launching. A missing file does nothing, and a package from
     * another app or signer is deleted.
     */
    private void installApk() {
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return;
        }
        if (!isArchiveOfThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        // Opens the system installer on the file URI with the package-archive MIME type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * The archive must name this app's package and carry signatures. Its signature set must equal
     * the installed app's, compared as sets so order does not matter. A NameNotFoundException
     * yields false.
     */
    private boolean isArchiveOfThisApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(
                    apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName)
                    || archive.signatures == null
                    || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays
                            .asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    /**
     * Receives the outcome of checkAppUpdate when a callback is passed to it.
     */
    public static interface Callback {
        public void checkResult(boolean hasNew);
    }
}
