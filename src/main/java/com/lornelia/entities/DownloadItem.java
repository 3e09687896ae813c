/*
 * Holds the state of one download: URL and save location, sizes in bytes, progress on the 0-500
 * scale that DownLoadFileThread writes, and one of the STATE_ constants. It also holds the index
 * sent with progress messages, the Handler that receives them, and the worker thread serving the
 * item. The worker writes sizes, progress and state from its own thread, while receivers and
 * DownloadService read and reset the state and the thread.
 */
package com.lornelia.entities;

import android.os.Handler;

public class DownloadItem {
	public static final int STATE_LOADING = 0; // 正在下载
	public static final int STATE_PAUSE = 1; // 暂停
	public static final int STATE_COMPLETE = 2; // 完成
	public static final int STATE_FAILED = 3; // 失败
	public static final int STATE_INTERRUPT = 4; // 中断
	public static final int STATE_DELETE = 5; // 删除
	/**
	 * Stays 0 until the worker's first request, then holds the server's content length, which is
	 * -1 when unknown.
	 */
	private long lFileSize = 0;
	private long lDownloadSize = 0;
	private int nProgress;
	/**
	 * New items start in STATE_LOADING, so DownloadService gives them a thread the next time it
	 * starts.
	 */
	private int nState = STATE_LOADING;
	private String strFileName;
	private String strDownloadURL;
	private String strFileType;
	private String strSaveFatherPath;
	private int nIndex;
	private Handler handler;
	/**
	 * Null means no worker. DownloadService starts a thread only for a loading item whose
	 * reference is null, so callers clear it after stopping the old thread.
	 */
	private DownLoadFileThread downLoadFileThread;
	
	public DownloadItem(String fileName, String downloadURL, String fileType, String saveFatherPath) {
		this.strFileName = fileName;
		this.strDownloadURL = downloadURL;
		this.strFileType = fileType;
		this.strSaveFatherPath = saveFatherPath;
	}

	public static void onPause() {
		
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getnIndex() {
		return nIndex;
	}

	public void setnIndex(int nIndex) {
		this.nIndex = nIndex;
	}

	public DownLoadFileThread getDownLoadFileThread() {
		return downLoadFileThread;
	}

	public void setDownLoadFileThread(DownLoadFileThread downLoadFileThread) {
		this.downLoadFileThread = downLoadFileThread;
	}

	public int getnState() {
		return nState;
	}
	
	public long getlDownloadSize() {
		return lDownloadSize;
	}

	public void setlDownloadSize(long lDownloadSize) {
		this.lDownloadSize = lDownloadSize;
	}

	public void setnState(int nState) {
		this.nState = nState;
	}

	public String getStrDownloadURL() {
		return strDownloadURL;
	}

	public void setStrDownloadURL(String strDownloadURL) {
		this.strDownloadURL = strDownloadURL;
	}

	public String getStrSaveFatherPath() {
		return strSaveFatherPath;
	}

	public void setStrSaveFatherPath(String strSaveFatherPath) {
		this.strSaveFatherPath = strSaveFatherPath;
	}

	public String getStrFileName() {
		return strFileName;
	}

	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}

	public String getStrFileType() {
		return strFileType;
	}

	public void setStrFileType(String strFileType) {
		this.strFileType = strFileType;
	}

	public int getnProgress() {
		return nProgress;
	}

	public void setnProgress(int nProgress) {
		this.nProgress = nProgress;
	}

	public long getlFileSize() {
		return lFileSize;
	}
	
	public void setlFileSize(long lFileSize) {
		this.lFileSize = lFileSize;
	}
}
