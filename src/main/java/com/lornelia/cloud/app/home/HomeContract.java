/*
 * Declares the two sides of the home screen. The Presenter, implemented by HomePresenter, receives
 * the View in its constructor and hands itself back through setHomePresenter. The presenter owns
 * the tab and fragment lists, pushes a pager adapter to the view, and then asks the view to build
 * its bottom bar from getTabs. Tab is an immutable value made of two drawable ids and a title.
 */
package com.lornelia.cloud.app.home;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.core.base.BaseImmersionFragment;
import com.lornelia.cloud.util.addialog.bean.AdInfo;

import java.util.List;

/**
 * Home screen: the activity (View) shows the tabs, the box-ad banners, the novice guide and the
 * auto sign-in result; the presenter builds the tabs and their fragments and loads what they show.
 */
public interface HomeContract {

    interface View {

        /**
         * Called from the presenter's start so the view can call back into it.
         */
        void setHomePresenter(Presenter presenter);

        void setPagerAdapter(PagerAdapter adapter);

        void setupBottomBar();

        void onBannerLoaded(List<BannerInfo.BannerInfoDetial> bannerInfoDetials);

        void onAutoLoginResult(boolean success);

        void showMessage(String message);

        void setGuideVisibility(int visibility);

        void setFirstEnter(boolean firstEnterHome);

        /**
         * HomePresenter.onIdle calls this when a member still lacks the overlay permission.
         */
        void getSuspendAd();

        void setAdImage(String imageUrl);

        /**
         * HomePresenter.onNoviceGuide begins the guide at step 1.
         */
        void onGuideStep(int step);
    }

    interface Presenter {

        void start();

        void initTabs();

        /**
         * Position is the pager index and matches the index into getTabs.
         */
        BaseImmersionFragment getFragment(int position);

        List<Tab> getTabs();

        void onNoviceGuide();

        void autoLogin();

        void loadUserData();

        void onOverlayPermissionGranted();

        void loadBanner();

        void onResume();

        void onDestroy();

        void onAdDialogClosed(List<AdInfo> adList);

        void onMedalDialogShown(Activity activity);

        void onIdle();
    }

    /** One tab of the bottom bar. */
    class Tab {
        /**
         * Drawable resource ids; HomePresenter gives all three tabs the same pair.
         */
        private final int normalIcon;
        private final int selectedIcon;
        private final String title;

        public Tab(int normalIcon, int selectedIcon, String title) {
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
            this.title = title;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public int getSelectedIcon() {
            return selectedIcon;
        }

        public String getTitle() {
            return title;
        }
    }
}
