package com.lornelia.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one list of file downloads of the process. The file list, the download list screen,
 * DownloadService and the network receiver all read and change this same list; PhonePcPrefs
 * fills it from the stored items once (getDownloadItems) and stores it back.
 */
public class DownloadList {

	private static DownloadList instance;

	/**
	 * Synchronized, because download threads and the UI thread reach it at the same time.
	 */
	private final List<DownloadItem> listDownloadItems =
			Collections.synchronizedList(new ArrayList<DownloadItem>());

	private DownloadList() {
	}

	public static synchronized DownloadList getInstance() {
		if (instance == null) {
			instance = new DownloadList();
		}
		return instance;
	}

	/**
	 * The list itself, not a copy: callers add, remove and change items in place.
	 */
	public List<DownloadItem> getListDownloadItems() {
		return listDownloadItems;
	}
}
