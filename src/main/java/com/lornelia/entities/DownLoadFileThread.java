/*
 * Downloads one DownloadItem's URL to strSaveFatherPath/strFileName, resuming from an existing
 * file, and reports progress to the item's Handler. run first sends a GET only to learn the
 * content length. It compares that length with the file on disk to finish early or restart, then
 * repeats the GET with a Range header and writes from the existing length. Progress runs from 0 to
 * 500 and is posted as message 9 at most once per 500 ms while reading, and once at the end.
 * Message 10 reports a failure to create the file, and message 2 reports any other failure.
 */
package com.lornelia.entities;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lornelia.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DownLoadFileThread extends Thread {

	private DownloadItem downloadItem;

	/**
	 * Volatile so that a stop requested from another thread is seen by the read loop on its next
	 * check.
	 */
	private volatile boolean bIsRunning = true;

	/**
	 * Time of the last progress post. Starting at 0 makes the first chunk always post.
	 */
	long lTimeBefore = 0;
	
	Context context;
    
    public DownLoadFileThread(Context context, DownloadItem item) {
        downloadItem = item;
        this.context = context;
    }

	public boolean isbIsRunning() {
		return bIsRunning;
	}

	public void setbIsRunning(boolean bIsRunning) {
		this.bIsRunning = bIsRunning;
	}
	
	@Override
	public void run() {
		try {
			String url = downloadItem.getStrDownloadURL();
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpclient.execute(request);
			// The value is -1 when the server sends no length. In that case the early-finish check
			// never matches, the Range end is left open, and progress stays 0.
			long lLength = response.getEntity().getContentLength();
			// the first answer is read to its end so that the client's one connection is free for the second request
			org.apache.http.util.EntityUtils.consume(response.getEntity());
			downloadItem.setlFileSize(lLength);

			File file = new File(downloadItem.getStrSaveFatherPath());
			
			File myTempFile = new File(downloadItem.getStrSaveFatherPath() + File.separator + downloadItem.getStrFileName());
			
			long lFile = 0;
			
			if (myTempFile.exists()) {
				lFile = myTempFile.length();
			}
			
			// A nonzero size equal to the file's length means the file is already complete, for
			// example 2048 and 2048. Progress is then set to 500 and reported without a second
			// request.
			if (downloadItem.getlFileSize() != 0 && (downloadItem.getlFileSize()==lFile)) {
				downloadItem.setnProgress(500);
				downloadItem.setlDownloadSize(downloadItem.getlFileSize());
                if(null != downloadItem.getHandler())
                {
                    // 返回当前进度
                    Message msg = downloadItem.getHandler().obtainMessage();
                    msg.arg1 = downloadItem.getnIndex();
                    msg.arg2 = downloadItem.getnProgress();
                    msg.what = 9;
                    downloadItem.getHandler().sendMessage(msg);
                }
				return;
			}
			else if (downloadItem.getlFileSize()>0 && (downloadItem.getlFileSize()<lFile)) {
				myTempFile.delete();
			}
            try
            {
                if (!file.exists() || !file.isDirectory())
                {
                    file.mkdirs();
                }

                LogUtils.log("BY", "DownLoadFileThread-->"
                        + "file.path = " + file.getAbsolutePath() + " , " + "myTempFile.path = " + myTempFile.getAbsolutePath());

                // A newly created file always starts from offset 0, which also covers the file
                // just deleted.
                if (!myTempFile.exists())
                {
                    myTempFile.createNewFile();
                    lFile = 0;// 取消断点续传
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.log("BY", "DownLoadFileThread-->exception = " + e.getMessage());

                // 创建文件失败
                downloadItem.setnState(DownloadItem.STATE_PAUSE);
                if(null != downloadItem.getHandler())
                {
                    Message msg = downloadItem.getHandler().obtainMessage();
                    msg.what = 10;
                    downloadItem.getHandler().sendMessage(msg);
                }
                context.sendBroadcast(new Intent("com.lornelia.download.changed"));
                return;
            }
			
			// 断点续传，设置头文件
			request.addHeader(new BasicHeader("Range", "bytes=" + lFile + "-"
					+ (downloadItem.getlFileSize() > 0 ? String.valueOf(downloadItem.getlFileSize()) : "")));

			// The same HttpGet is sent again with the Range header. For example, 1024 bytes on
			// disk and a size of 4096 give bytes=1024-4096.
			response = httpclient.execute(request);
			InputStream in = response.getEntity().getContent();
			if (in == null) {
				throw new RuntimeException("stream is null");
			}

			// A server that ignores Range answers 200 with the whole body, so the offset falls
			// back to 0 and the file is rewritten from the start.
			if (lFile > 0 && response.getStatusLine().getStatusCode() == 200) {
				lFile = 0;
			}
			RandomAccessFile outStream = null;
			try {
			outStream = new RandomAccessFile(myTempFile, "rw");
			// setLength cuts off any bytes past the resume offset before writing begins.
			outStream.setLength(lFile);
			// 从已下载处开始
			outStream.seek(lFile);
			byte[] buffer = new byte[1024];
			int offset = 0;
			long lLengthNow = 0;
			// Reading stops at the end of the stream, when the item leaves STATE_LOADING, or when
			// bIsRunning is cleared. A stop leaves the partial file for a later resume.
			while ((offset = in.read(buffer)) != -1 && downloadItem.getnState() == DownloadItem.STATE_LOADING && bIsRunning) {
				outStream.write(buffer, 0, offset);
				lLengthNow += offset;
				downloadItem.setlDownloadSize(lLengthNow + lFile);
				
				// Progress uses the first response's length scaled to 500. For example, 1024 bytes
				// on disk plus 1024 read out of 4096 gives 2048*500/4096 = 250. Long arithmetic
				// keeps large files from overflowing.
				int nProgress = lLength < 0 ? 0 : (int) ((lLengthNow + lFile)*500L/lLength);

				downloadItem.setnProgress(nProgress);
				long lCurrTime = System.currentTimeMillis();
				if (lCurrTime - lTimeBefore > 500) {
					lTimeBefore = lCurrTime;
					
					// 返回当前进度
                    if(null != downloadItem.getHandler())
                    {
	                    Message msg = downloadItem.getHandler().obtainMessage();
	                    msg.arg1 = downloadItem.getnIndex();
	                    msg.arg2 = downloadItem.getnProgress();
	                    msg.what = 9;
	                    downloadItem.getHandler().sendMessage(msg);

                    }
				}
			}

			} finally {
				in.close();
				if (outStream != null) {
					outStream.close();
				}
			}
			
			// This final post follows the loop whether it ended at the end of the stream or by a
			// stop.
			if(null != downloadItem.getHandler())
            {
                // 返回当前进度
                Message msg = downloadItem.getHandler().obtainMessage();
                msg.arg1 = downloadItem.getnIndex();
                msg.arg2 = downloadItem.getnProgress();
                msg.what = 9;
                downloadItem.getHandler().sendMessage(msg);
		    }
		} catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("BY", "DownloadFileThread-->try-catch = " + e.getMessage());

			// Only an item still loading is marked interrupted, so a pause or delete state set
			// elsewhere is kept. The change broadcast is sent only in that case.
			if(downloadItem.getnState() == DownloadItem.STATE_LOADING) {
				downloadItem.setnState(DownloadItem.STATE_INTERRUPT);
				context.sendBroadcast(new Intent("com.lornelia.download.changed"));
			}
			
			if(null != downloadItem.getHandler())
            {
                Message msg = downloadItem.getHandler().obtainMessage();
                msg.what = 2;
                downloadItem.getHandler().sendMessage(msg);
            }
			
		}
	}

	public void destroy() {
		super.destroy();
	}
}
