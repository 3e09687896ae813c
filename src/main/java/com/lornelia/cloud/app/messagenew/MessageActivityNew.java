/*
 * Hosts the message screen. A tab indicator and a ViewPager are both built from the message_type
 * string array, so tab index and page index match. A tab click sets the pager's current item, and
 * ViewPagerHelper ties the indicator to the pager's position. The presenter is created and
 * registered during initView.
 */
package com.lornelia.cloud.app.messagenew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindArray;
import butterknife.BindView;

import com.dalong.tablayoutindicator.MagicIndicator;
import com.dalong.tablayoutindicator.ViewPagerHelper;
import com.dalong.tablayoutindicator.buildins.commonnavigator.CommonNavigator;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.messagenew.adapter.MessageTabAdapter;
import com.lornelia.cloud.app.messagenew.adapter.MessageVPAdapter;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.wiget.view.CustomScrollViewPager;

public class MessageActivityNew extends BaseAcitivity implements MessageContract.View2 {

    @BindView(R.id.cb_sign_read)
    CheckBox cbSignReaded;
    @BindArray(R.array.message_type)
    String[] mMessageTypes;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_message)
    CustomScrollViewPager vpMessage;


    private MessageTabAdapter tabAdapter;
    private MessageVPAdapter pagerAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_messages_new;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The constructor passes the presenter back through setPresenter; init has no body.
        new MessageNewPresenter(this).init();
        // Swiping is switched off, so pages change through tab clicks.
        vpMessage.setCanScroll(false);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        tabAdapter = new MessageTabAdapter(this,mMessageTypes);
        tabAdapter.setOnTabClickListener(new MessageTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                vpMessage.setCurrentItem(index);
            }
        });
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, vpMessage);
        // The pager adapter gets the same type array as the tab adapter, so each tab has a page at
        // the same index.
        pagerAdapter = new MessageVPAdapter(getSupportFragmentManager(), mMessageTypes);
        vpMessage.setAdapter(pagerAdapter);
    }

    private MessageContract.Presenter presenter;

    /**
     * No view is given here for loading display.
     */
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void setPresenter(MessageContract.Presenter presenter) {
        this.presenter =presenter;
    }

    /** Called for nothing yet: no base class or contract declares this tab hook. */
    public void onTabSelected(int index) {
    }
}
