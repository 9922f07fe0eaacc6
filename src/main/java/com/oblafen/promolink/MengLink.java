/*
 * Returns to script code the contents of a channel file packed inside the app's own installed APK.
 * The JavaScript call starts a worker thread that opens the APK as a zip, finds the first entry
 * whose name begins with META-INF/extends.json and reads it into a string. That string is stored
 * in the shared field res and then delivered on the UI thread as {"channelStr": ...}. If nothing
 * is found or the file is empty, the literal text "null" is sent instead.
 */
package com.oblafen.promolink;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取渠道包的内容
 */
public class MengLink extends UZModule {

    public MengLink(UZWebView webView) {
        super(webView);

    }


    /**
     * Written by the worker thread and read by the UI runnable it posts; each call overwrites it.
     */
    private String res = null;

    /**
     * 获取渠道常量（APK 中 META-INF/extends.json 的内容）
     */
    public void jsmethod_getChannelStr(UZModuleContext moduleContext) {

        // Zip scanning and reading run off the UI thread, and the result is posted back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                res = initChannelContent(getContext());
                Log.d("bay","res11111 == "+res);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Covers both a null result and an empty file, and sends the string "null"
                        // rather than a JSON null.
                        if (TextUtils.isEmpty(res)) {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("channelStr", "null");
                                moduleContext.success(ret, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("channelStr", res);
                                moduleContext.success(ret, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the entry is absent, its size is unknown or zero, or any IOException
     * occurs.
     */
    public String initChannelContent(Context context) {
        ZipFile zipfile = null;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            String prefix = "META-INF/extends.json";

            Enumeration<? extends ZipEntry> entries;
            try {
                zipfile = new ZipFile(sourceDir);
                entries = zipfile.entries();
                ZipEntry entry = null;
                while (entries.hasMoreElements()) {
                    ZipEntry current = entries.nextElement();
                    String entryName = current.getName();
                    // Stop on path traversal entries
                    if (entryName.contains("../")) {
                        // This ends the whole scan, so a matching entry listed after such a name
                        // is never found.
                        break;
                    }
                    // A prefix match, so a name like META-INF/extends.json.bak also counts, and
                    // the first match in zip order wins.
                    if (entryName.startsWith(prefix)) {
                        entry = current;
                        break;
                    }
                }
                if (entry != null) {

                    // getSize returns -1 when the size is unknown, which the size > 0 check turns
                    // into a null result.
                    int size = (int) entry.getSize();
                    if (size > 0) {
                        byte[] bytes = new byte[size];
                        InputStream is = zipfile.getInputStream(entry);
                        int offset = 0;
                        // read may return fewer bytes than asked, so this loops until the buffer
                        // is full or the stream ends, leaving any unread tail as zero bytes.
                        while (offset < size) {
                            int count = is.read(bytes, offset, size - offset);
                            if (count < 0) {
                                break;
                            }
                            offset += count;
                        }
                        // Decodes with the platform default charset.
                        return new String(bytes);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // Runs on every exit, including the early return of the content.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
