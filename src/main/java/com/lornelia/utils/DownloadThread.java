/*
 * Downloads a URL into a file under a save directory on its own thread and reports progress to an
 * Android Handler. run() makes the directory, deletes any old file and, if CommonUtils reports the
 * SD card available, sends a GET, rejects non-2xx replies, reads the content length, then sends
 * the request again and streams the body into the file in 1 KB chunks. Progress goes out at most
 * every 200 ms as what 47 for caller "launcherActivity" or 9 otherwise, then a final 100; no SD
 * card sends 30 and any exception sends 10. Another thread calls setRunning to stop the loop and
 * detach the handler.
 */
package com.lornelia.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;

public class DownloadThread extends Thread {

    private String url = null;
    private String fileName = null;
    private String savePath = null;
    private Handler handler = null;

    /**
     * Checked before each read, so a stop takes effect after the current chunk is written.
     */
    private boolean running = true;

    /**
     * Starts at 0, so the first chunk always passes the 200 ms throttle.
     */
    private long lastUpdateTime = 0;

    /**
     * Defaults to empty so the equals checks work with the four-argument constructor, which always
     * yields what 9.
     */
    private String callerName = "";

    public DownloadThread(String url, String fileName, String savePath, Handler handler) {
        super();
        this.url = url;
        this.fileName = fileName;
        this.handler = handler;
        this.savePath = savePath;
    }

    public DownloadThread(String fromActivityName, String url, String fileName, String savePath, Handler handler) {
        super();
        this.url = url;
        this.fileName = fileName;
        this.handler = handler;
        this.savePath = savePath;
        this.callerName = fromActivityName;
    }

    /**
     * The handler is dropped whatever the argument, so after any call no further messages,
     * including the final 100, are sent.
     */
    public void setRunning(boolean isRunning) {
        running = isRunning;
        handler = null;
    }

    @Override
    public void run() {
        // Stays 0 if the request fails; getContentLength gives -1 when the size is unknown, which
        // skips the Range header and keeps progress at 0.
        Long length = 0l;

        try {
            File path = new File(savePath);
            if (path.exists() == false || path.isDirectory() == false) {
                path.mkdirs();
            }

            // An existing file is deleted so writing starts from an empty file.
            File file = new File(savePath + File.separator + fileName);
            if (file.exists()) {
                file.delete();
            }

            if(CommonUtils.isSdCardAvailable())
            {
                file.createNewFile();

                String path_bar = url.replaceAll(" ", "%20");    //注意这里，这个url路径中的空格没有编码？为什么，为什么要替换成这样的形式？
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(path_bar);
                HttpParams httpParams = httpGet.getParams();
                httpGet.setParams(httpParams);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                // Integer division keeps only 200-299; for example 404 / 100 = 4 throws, and the
                // catch sends what 10.
                if (httpResponse.getStatusLine().getStatusCode() / 100 != 2) {
                    throw new RuntimeException("status " + httpResponse.getStatusLine().getStatusCode());
                }
                httpResponse.setParams(httpParams);
                HttpEntity entity = httpResponse.getEntity();
                length = entity.getContentLength(); //获取文件大小
                // the first answer is read to its end so that the client's one connection is free for the second request
                org.apache.http.util.EntityUtils.consume(entity);

                // The same request is sent again, with a Range ending at the size from the first
                // response when that size is known, so every download makes two GETs.
                if (length > 0) {
                    httpGet.addHeader(new BasicHeader("Range", "bytes=" + 0 + "-" + length));
                }
                InputStream is = httpClient.execute(httpGet).getEntity().getContent();

                if (is == null) {
                    throw new RuntimeException("stream is null");
                }

                RandomAccessFile randomAccessFile = null;
                try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                long nPos = 0;
                // Writing starts at offset 0 of the freshly created file.
                randomAccessFile.seek(nPos);

                byte[] buf = new byte[1024];
                int n = 0;
                long total = 0;

                while (running && ((n = is.read(buf)) != -1)) {
                    randomAccessFile.write(buf, 0, n);
                    // Progress uses long arithmetic: with length 2048 and total 512, 512 * 100 /
                    // 2048 = 25.
                    total += n;

                    // 更新进度条
                    int progress = length > 0 ? (int) (total * 100 / length) : 0;
                    if (handler != null) {
                        long updateTime = System.currentTimeMillis();
                        // Chunks arriving within 200 ms of the last message send nothing, so a
                        // fast download may report only the final 100.
                        if ((updateTime - lastUpdateTime) > 200) {
                            lastUpdateTime = updateTime;

                            Message message = handler.obtainMessage();
                            message.arg1 = progress;
                            if (callerName.equals("launcherActivity")) {
                                message.what = 47;
                            } else {
                                message.what = 9;
                            }

                            handler.sendMessage(message);
                        }
                    }
                }
                } finally {
                    // Nested finally closes the file even if closing the stream throws.
                    try {
                        is.close();
                    } finally {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    }
                }

                // Reached when the stream ends or running turns false; a stop through setRunning
                // has already cleared the handler, so no 100 is sent.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.arg1 = 100;
                    if (callerName.equals("launcherActivity")) {
                        message.what = 47;
                    } else {
                        message.what = 9;
                    }

                    handler.sendMessage(message);
                }
            }
            else
            {
                // No request is made and the file is not created, though the directory may already
                // exist.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 30;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 10;
                handler.sendMessage(message);
            }
        }
    }

    public void destroy() {
        super.destroy();
    }

}
