/*
 * Runs an in-app update: promptUpdate shows a version dialog whose update button calls
 * downloadApk. downloadApk opens a progress dialog that cannot be cancelled and starts
 * downloadTask on a new thread. The worker streams the APK into a versionUpdate folder on external
 * storage, writes the shared progress field and posts codes to handler: 1 refreshes the bar, 2
 * dismisses the dialog and installs, 3 dismisses it and shows an error toast. The handler binds to
 * the constructing thread's Looper, so the object must be created on the main thread for those UI
 * updates to work.
 */
package com.velrania.medicalleaders.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrania.medicalleaders.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VersionUpdater {
    private Dialog updateDialog, progressDialog;//选择更新版本的Dialog,下载进度条Dialog
    private TextView progressText;
    private ProgressBar progressBar;
    private String changelog = "1.修复已知bug\n" + "2.新增实时信息\n" + "3.新增修改密码\n" + "4.扁平化社交\n" + "5.新增订单实时查看";
    /**
     * Default location, replaced by the argument of downloadApk before any download thread starts.
     */
    private String downloadUrl = "http://downloads.example/medicalleaders.apk";
    /**
     * Written by the worker thread and read on the handler's thread when message 1 arrives.
     */
    private int progress;
    /**
     * Assigned by the worker before it posts message 2, which then installs this file.
     */
    File apkFile;
    private Context context;
    /**
     * Checked after each chunk is written, so setting it ends the loop at the next chunk boundary.
     */
    private boolean cancelled = false;
    private Thread downloadThread;

    public VersionUpdater(Context context) {
        this.context = context;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // progressBar and progressText exist only after downloadApk has built the
                    // progress dialog, which always happens before the worker starts.
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                    break;

                case 2:
                    progressDialog.dismiss();//取消下载对话框显示
                    installApk(apkFile);
                    break;

                case 3:
                    progressDialog.dismiss();//下载失败，取消下载对话框显示
                    ToastUtils.showError(context, MessageStrings.serverRequestFailed).show();
                    break;
            }
        }
    };

    /**
     * 下载apk
     */
    private Runnable downloadTask = new Runnable() {
        public void run() {
            try {
                URL url_apk = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url_apk.openConnection();
                //请求不压缩的内容
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                // This is -1 when the server sends no length, and progress then stays 0 for the
                // whole download.
                int length = conn.getContentLength();
                InputStream ins_apk = conn.getInputStream();

                File downloadDir = new File(Environment.getExternalStorageDirectory(), "versionUpdate");
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                // The name is fixed, so each download truncates and overwrites the previous file.
                apkFile = new File(downloadDir, "medicalleaders.apk");
                FileOutputStream fos_apk = new FileOutputStream(apkFile);

                byte[] bytes = new byte[1024];
                int byte_sum = 0;
                int byte_read = 0;

                do {
                    byte_read = ins_apk.read(bytes);
                    // The Math.max keeps the end-of-stream -1 from lowering the running total.
                    byte_sum += Math.max(byte_read, 0);
                    // The float cast avoids integer division to 0. For example, 51200 of 204800
                    // bytes gives 0.25 × 100 = 25.
                    progress = length > 0 ? (int) (((float) byte_sum / length) * 100) : 0;
                    handler.sendEmptyMessage(1);//更新progressbar进度条

                    // read returns -1 at the end of the stream, and a 0 is also treated as
                    // finished, posting completion before the streams close.
                    if (byte_read <= 0) {
                        handler.sendEmptyMessage(2); //下载完成，取消下载对话框显示
                        break;
                    }
                    fos_apk.write(bytes, 0, byte_read);
                } while (!cancelled);

                fos_apk.close();
                ins_apk.close();

            } catch (MalformedURLException e) {
                // Both failure paths post message 3, so the user sees the same error toast either
                // way.
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }

        }
    };

    /**
     * 开启一个新线程执行下载任务
     */
    private void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * 安装apk文件
     */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N on, file URIs cannot be handed to another app, so a FileProvider content
        // URI with a read grant is used. Its authority must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //允许授权
            Uri apkUri = FileProvider.getUriForFile(context, "com.velrania.medicalleaders.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public void downloadApk(String downloadURL) {//可供外界更新
        downloadUrl = downloadURL;
        progressDialog = new Dialog(context, R.style.dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_version_progress, null);
        progressText = (TextView) contentView.findViewById(R.id.tv_progress_percent);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        // Only messages 2 and 3 dismiss this dialog, so the user cannot leave it mid-download.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(contentView);
        progressDialog.show();
        startDownload();
    }

    /**
     * 显示：暂不更新，立即更新对话框
     */
    private void showUpdateDialog(final String apkUrl, String versionName, String versionContent, Boolean forceUpdate) {
        updateDialog = new Dialog(context, R.style.dialog);
        View updateView = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        ImageView imgClose = (ImageView) updateView.findViewById(R.id.img_close);
        TextView tvVersionName = (TextView) updateView.findViewById(R.id.tv_version_name);
        TextView tvVersionContent = (TextView) updateView.findViewById(R.id.tv_version_content);
        tvVersionName.setText(versionName);
        tvVersionContent.setText(versionContent);

        Button btnUpdate = (Button) updateView.findViewById(R.id.btn_version);
        // forceUpdate must be non-null, since it is unboxed here. When true, it hides the close
        // icon and, together with setCancelable below, leaves the update button as the only way
        // out.
        if (forceUpdate) {
            imgClose.setVisibility(View.GONE);
        } else {
            imgClose.setVisibility(View.VISIBLE);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before this dialog is dismissed, so the user always
                // sees one of them.
                downloadApk(apkUrl);
                updateDialog.dismiss();
            }
        });
        updateDialog.setCancelable(!forceUpdate);
        updateDialog.setContentView(updateView);
        updateDialog.show();
    }

    /**
     * Public entry point. It only shows the prompt, and nothing downloads until the update button
     * is tapped.
     */
    public void promptUpdate(String apkUrl, String versionName, String versionContent, Boolean forceUpdate) {
        //显示暂不更新和立即更新的Dialog
        showUpdateDialog(apkUrl, versionName, versionContent, forceUpdate);
    }

}
