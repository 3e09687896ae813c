/*
 * View contract the gallery presenter drives: it exposes the toolbar and pager and installs the
 * pager adapter at a start page.
 */
package com.lornelia.gamestream.core.ui.gallery;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.lornelia.base.BaseView;

/**
 * Gallery
 */
public interface IGalleryActView extends BaseView {
	Toolbar getToolbar();

	void initContainer(PagerAdapter pagerAdapter, int position);

	ViewPager getVpGallery();
}
