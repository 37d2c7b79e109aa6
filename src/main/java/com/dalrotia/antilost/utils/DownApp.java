/*
 * Downloads an APK and hands it to the system installer. checkVersion posts a confirmation dialog
 * to the handler. Confirming calls installApp, which downloads the file on a background thread
 * into the app's private files directory and then posts the install intent back through the
 * handler. Progress and failure reach the caller as handler messages 9, 2 and
 * MainMenuActivity.CONTINUE, so the handler must run on the UI thread, because dialogs and
 * startActivity are run from its runnables.
 */
package com.dalrotia.antilost.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.dalrotia.antilost.MainMenuActivity;
import com.dalrotia.antilost.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DownApp {
    private static String updateUrl = "";
    private static int flag = 0;

    /**
     * If building or showing the dialog throws, CONTINUE is sent so the caller can go on without
     * the download.
     */
    public static void checkVersion(final Activity activity, final Handler handler, final String downUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new AlertDialog.Builder(activity).setIcon(R.drawable.operation).setTitle("通知")
                            .setMessage("是否确认下载")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // installApp returns as soon as its thread starts, so this
                                        // catch sees only errors thrown while starting the thread;
                                        // download errors are reported from inside the thread.
                                        installApp(downUrl, activity, handler);

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Log.d("MyTag", "down error ");
                                        info(activity, "下载程序失败，请检查网络" + ex.getMessage(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false).create().show();
                } catch (Exception ex) {
                    Log.d("MyTag", " down is url error");
                    ex.printStackTrace();
                    handler.sendEmptyMessage(MainMenuActivity.CONTINUE);
                }
            }
        });
    }


    /**
     * Single-button, non-cancelable notice; the listener may be empty when no follow-up is needed.
     */
    public static void info(Context ctx, String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(ctx).setIcon(R.drawable.operation).setTitle("通知")
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .setCancelable(false).create().show();
    }

    public static void installApp(final String url, final Activity activity, final Handler handler) {
        // Overriding run() replaces HandlerThread's looper setup, so this works as a plain worker
        // thread.
        new HandlerThread("") {
            @Override
            public void run() {
                // Message 9 is sent both before the download and again on failure.
                handler.sendEmptyMessage(9);
                try {

                    URL sourceUrl = new URL(url);
                    // The file name is the text after the last '/', so the file part "/dl/app.apk"
                    // gives "app.apk"; any query string stays in the name.
                    String fileName = sourceUrl.getFile().substring(sourceUrl.getFile().lastIndexOf('/') + 1);
                    Log.d("MyTag", "fileName= " + fileName);
                    // Writes into the app's private files directory and replaces any file with the
                    // same name; world-readable mode lets the installer, a separate app, open it.
                    FileOutputStream fos = activity
                            .openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                    byte[] buffer = new byte[512];
                    int read;
                    InputStream bis = null;
                    try {
                        bis = sourceUrl.openConnection().getInputStream();
                        // Reads 512-byte chunks until read returns -1; a zero-byte read writes
                        // nothing.
                        do {
                            read = bis.read(buffer);
                            if (read > 0) {
                                fos.write(buffer, 0, read);
                            }
                        } while (read != -1);
                    } finally {
                        // Both streams are closed even when the transfer throws, and the exception
                        // still reaches the outer catch.
                        fos.close();
                        if (bis != null)
                            bis.close();
                    }
                    // Message 2 is sent only after the whole file has been written and closed.
                    handler.sendEmptyMessage(2);


                    final File realFilePath = activity.getFileStreamPath(fileName);
                    Uri packageURI = Uri.fromFile(realFilePath);

                    String archiveFilePath = packageURI.getPath();
                    File sourceFile = new File(archiveFilePath);
                    // A missing file is only logged; the install intent is still sent.
                    if (!sourceFile.isFile()) {
                        Log.d("MyTag", "sourceFile= " + archiveFilePath);
                    }
                    // Posted to the handler because startActivity must run on the UI thread and
                    // not on this worker.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(realFilePath), "application/vnd.android.package-archive");
                            activity.startActivity(intent);
                            Log.d("MyTag", "start install");
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(9);
                    Log.d("MyTag", "install apk  is error   CONTINUE");
                    handler.sendEmptyMessage(MainMenuActivity.CONTINUE);
                }

            }
        }.start();
    }
}
