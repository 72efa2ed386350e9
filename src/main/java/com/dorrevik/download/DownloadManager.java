/*
 * Starts and tracks APK downloads through one shared instance that holds a DownloadTask per URL.
 * startDownload checks mounted storage, free space and network, shows a non-cancelable dialog
 * whose DownloadProgressDialog both renders progress and listens to the task, then registers and
 * starts the task. stopTask flags and drops a task, while the listener calls removeTask when a
 * download ends; getLocalPath maps a URL to an .apk file in the download folder.
 */
package com.dorrevik.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import com.dorrevik.android.base.util.StorageUtil;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.base.BackKeyDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 管理下载
 */
public final class DownloadManager {

    private static DownloadManager instance;
    private static final String DOWNLOAD_DIR = "/dorrevik/download/";
    private static final String cacheRoot = StorageUtil.getStorageDirectory().getAbsolutePath();

    /**
     * Keyed by URL, so starting the same URL again replaces the earlier entry.
     */
    private HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    private DownloadManager() {
        super();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }
    
    public static boolean isSpaceLacking(long fileSize) {
        // getAvailableSpace yields 0 when StatFs fails, so then any positive size counts as
        // lacking; a negative size, such as an unknown length of -1, never does.
        return (getAvailableSpace() < fileSize);
    }
    
    private static long getAvailableSpace() {
        long availableBytes = 0;
        try {
            StatFs stat = new StatFs(cacheRoot);
            // The cast comes before the multiply, so 1,000,000 free blocks of 4096 bytes give
            // 4,096,000,000 rather than an overflowed int.
            availableBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (RuntimeException ex) {
        }

        return availableBytes;
    }
    
    @SuppressWarnings("deprecation")
    private  static long availableBytes(File path) {
       
            StatFs stat = new StatFs(path.getPath());
            return (long) stat.getBlockSize() * stat.getAvailableBlocks();
       
        
    }

    /**
     * 从远程地址得到本地路径
     * 
     * @param url
     *            远程地址
     * @return 本地路径
     */
    public static String getLocalPath(String url) {
        File downFile = new File(cacheRoot + DOWNLOAD_DIR);
        if (!downFile.exists()) {
            downFile.mkdirs();
        }

        int from = url.lastIndexOf("/");
        int to = url.indexOf("?");

        String fileName = (to != -1 && to > from) ? url.substring(from, to) : url.substring(from);
        File outFile = null;
        if (fileName.length() > 4 && fileName.endsWith(".apk")) {
            outFile = new File(downFile, fileName);
        } else {
            outFile = new File(downFile, fileName + ".apk");
        }

        return outFile.getAbsolutePath();
    }

    /**
     * 开始下载文件
     * 
     * @param context
     *            上下文
     * @param info
     *            下载信息
     * @param exitOnCancel
     *            表示取消时是否退出程序
     */
    public void startDownload(Context context, DownloadInfo info, boolean exitOnCancel) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) && !DownloadManager.isSpaceLacking(info.totalLength) && Util.checkNet(context)) {
            
            BackKeyDialog dialog = new BackKeyDialog(context, R.style.dcn_dialog_login);

            DownloadProgressDialog progressDialog = new DownloadProgressDialog(context, info, dialog, exitOnCancel);

            dialog.setContentView(progressDialog.getView());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.dcn_init_upgrade_downloading);
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Util.getInt(context, 400);
            dialog.getWindow().setAttributes(params);
            final DownloadTask task = new DownloadTask(info, progressDialog);
            // Registered before the thread starts, so a cancel from the dialog can already find
            // it.
            this.tasks.put(info.url, task);
            task.start();
        }

    }
    
    /**
     * 停止某个下载任务
     * @param url
     */
    public void stopTask(String url){
        // The URL must be registered, since get returns null otherwise and the next line throws.
        DownloadTask task =  this.tasks.get(url);
        // The task checks this flag before each read, so it stops once the read in progress
        // returns.
        task.cancelled = true;
        this.tasks.remove(url);
    }
    
    public void removeTask(String url){
        this.tasks.remove(url);
    }
}
