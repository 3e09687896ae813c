/*
 * Presents a picker for virtual keyboard configurations. It has a three-page pager (configuration
 * list, collection, own configurations) and an overlay frame that swaps in a search-result
 * fragment or an official-keyboard fragment. The current selection arrives through doSelectedTask
 * and is kept in mSelectedType, mSelectedPosition and mSelectedObj, which the edit, use, like and
 * collect handlers read later. Like, collect, buy, record-use and fetch requests go to a
 * presenter, whose results come back through the view-interface methods here. The chosen keyboard,
 * create requests and close requests go to the host through OnPositionClickedListener. On first
 * run, a chain of guide dialogs gated by preference flags starts after the first layout pass.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.ui.dialog.GuideGameKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideOfficalKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideShowOfficeKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideShowTextKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideShowTextKeyboardZswkDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideTextKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideTextKeyboardZswkDialog;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigMineFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomeKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.OfficalKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainVPAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.VirtualKeyboardMainFragmentP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CommonViewPager;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.TextPopuwindow;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VirtualKeyboardMainFragment extends Fragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, Constract.IVirtualKeyboardMainFtView {
    /**
     * Values held in mSelectedType and passed to the host as configType. doSelectedTask compares
     * against the literals 0 and 3, which equal CONFIG_KINDS_LIST and CONFIG_OFFICE.
     */
    public static final int CONFIG_KINDS_LIST = 0;
    public static final int CONFIG_MINE = 1;
    public static final int CONFIG_COLLECT = 2;
    public static final int CONFIG_OFFICE = 3;
    public static final int CONFIG_SEARCH = 4;

    /**
     * Option codes passed as the last argument of OnPositionClickedListener.onClicked, telling the
     * host whether to open the selection for editing or to apply it.
     */
    public static final int VIRTUAL_MAIN_OPTION_EDIT = 2;
    public static final int VIRTUAL_MAIN_OPTION_USE = 3;
    /**
     * Pager page indices, in the order the titles are added to mTypeList. They differ from the
     * CONFIG_* values: page 1 is the collection but CONFIG_MINE is 1, so setShowState translates
     * between them.
     */
    private final int PAGE_MAIN_CONFIG = 0;
    private final int PAGE_COLLECTION_CONFIG = 1;
    private final int PAGE_MY_CONFIG = 2;
    private CommonViewPager mViewPager;
    private View contentView;
    private TextView mTvConfigList;
    private TextView mTvCollectList;
    private TextView mTvMine;
    private View mConfigListIndicator;
    private View mCollectIndicator;
    private View mMineIndicator;
    private VirtualKeyboardMainVPAdapter mMainVPAdapter;
    private List<String> mTypeList;
    private VirtualKeyboardMainFragmentP mPresenter;

    private FrameLayout mFrameLayout;
    private CustomeKeyboardFragment mCustomFragment;
    private OfficalKeyboardFragment mOfficalFragment;
    /**
     * The fragment last shown in mFrameLayout. switchFragment hides it before showing or adding
     * the next one, so at most one overlay fragment is visible.
     */
    private Fragment currentFragment;
    /**
     * Host callback. While it is null, create, edit, use and exit requests do nothing beyond their
     * analytics and toasts.
     */
    private OnPositionClickedListener mClickedListener;

    /**
     * Selection state set by doSelectedTask. setShowState also overwrites the type when the page
     * changes. A position of -1 means nothing has been selected yet, which editClicked and
     * useClicked reject.
     */
    private int mSelectedType;
    private Object mSelectedObj;
    private TransDialog mTransDlg;
    private int mSelectedPosition = -1;
    private LinearLayout mLlUse;
    private ViewGroup mVgKeyboardInfo;
    private TextView mTvKeyboardName;
    private TextView mTvUseCount;
    private TextView mTvKeyboardAuthor;
    private TextView mTvClassify;
    private ImageView mImgLove;
    private TextView mTvLike;
    private ImageView mImgCollect;
    private TextView mTvCollect;

    private EditText mEdtSearch;
    private View mBack;

    /**
     * Guide dialogs are created lazily and set back to null after their click callback runs or in
     * dismissAllGuidDlg. The next request therefore builds a new instance, while a non-null one is
     * reused rather than shown twice.
     */
    private GuideTextKeyboardZswkDialog mGuideTextKeyboardZswkDlg;
    private GuideShowTextKeyboardZswkDialog mGuideShowTextKeyboardZswkDlg;
    private GuideOfficalKeyboardDialog mGuideShowOfficalKeyboardZswkDlg;

    private GuideShowOfficeKeyboardDialog mGuideShowOfficeKeyboardDialog;
    private GuideGameKeyboardDialog mGuideGameKeyboardDialog;

    private GuideTextKeyboardDialog mGuideTextKeyboardDialog;
    private GuideShowTextKeyboardDialog mGuideShowTextKeyboardDialog;
    /**
     * Pager width and window position, plus the use button's window position and size. They are
     * captured in the global layout listener in init and passed to the guide dialogs so the
     * dialogs can place their highlights. They are filled only when the text-keyboard guide has
     * not been shown yet.
     */
    private int mViwPageWidth;
    private int[] mViewPageLocation;
    private int[] mUseLocation;
    private int[] mUseSize;
    /**
     * Read once in init from the key_guide_text_keyboard_view preference. It decides between
     * starting the guide chain and fetching the user's keyboards.
     */
    private boolean hasShowGuideTextKeyboard;
    private TextView mTvShop;

    /**
     * One popup shared by the four info text views in onTouch. It is created on the first press
     * and reused afterwards.
     */
    private TextPopuwindow mPopShow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so init runs only for the first
        // inflation. Later calls detach the existing view from its old parent first, because
        // Android throws if a view that already has a parent is added to another container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dl_dialog_virtual_keyboard_main, container, false);
            init(contentView);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }

        return contentView;
    }

    private void init(View view) {
        // The presenter is created and started before the views are looked up. The fragment passes
        // itself as the view interface that receives the presenter's callbacks.
        mPresenter = new VirtualKeyboardMainFragmentP(getContext(), this);
        mPresenter.onCreate();
        mTvConfigList = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_configlist);
        mTvCollectList = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_collectlist);
        mTvMine = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_myconfig);
        mConfigListIndicator = view.findViewById(R.id.dl_dialog_virtual_main_configlist_indicator);
        mCollectIndicator = view.findViewById(R.id.dl_dialog_virtual_main_collectlist_indicator);
        mMineIndicator = view.findViewById(R.id.dl_dialog_virtual_main_myconfig_indicator);

        mViewPager = (CommonViewPager) view.findViewById(R.id.dl_dialog_virtual_main_viewpager);

        mFrameLayout = (FrameLayout) view.findViewById(R.id.dl_dialog_virtual_main_fragmentlayout);

        mVgKeyboardInfo = (ViewGroup) view.findViewById(R.id.dl_virtual_main_keyboard_info);
        mTvShop = (TextView) view.findViewById(R.id.dl_dialog_virtual_main_shop);
        mTvKeyboardName = (TextView) view.findViewById(R.id.dl_virtual_main_keyboard_name);
        mTvUseCount = (TextView) view.findViewById(R.id.dl_virtual_main_use_count);
        mTvKeyboardAuthor = (TextView) view.findViewById(R.id.dl_virtual_main_author);
        mTvClassify = (TextView) view.findViewById(R.id.dl_virtual_main_classify);
        mImgLove = (ImageView) view.findViewById(R.id.dl_virtual_main_love_icon);
        mTvLike = (TextView) view.findViewById(R.id.dl_virtual_main_love);
        mImgCollect = (ImageView) view.findViewById(R.id.dl_virtual_main_collect_icon);
        mTvCollect = (TextView) view.findViewById(R.id.dl_virtual_collect);
        mEdtSearch = (EditText) view.findViewById(R.id.dl_keyboard_search_text);
        mBack = view.findViewById(R.id.dl_virtual_main_back);
        mLlUse = (LinearLayout) view.findViewById(R.id.dl_dialog_virtual_main_use);
        mTvMine.setOnClickListener(this);
        mTvConfigList.setOnClickListener(this);
        mTvCollectList.setOnClickListener(this);
        mTvKeyboardAuthor.setOnTouchListener(this);
        mTvKeyboardName.setOnTouchListener(this);
        mTvUseCount.setOnTouchListener(this);
        mTvClassify.setOnTouchListener(this);
        mTvShop.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mLlUse.setOnClickListener(this);
        view.findViewById(R.id.dl_virtual_main_search).setOnClickListener(this);

        view.findViewById(R.id.dl_dialog_virtual_main_exit).setOnClickListener(this);
        view.findViewById(R.id.dl_dialog_virtual_main_setting).setOnClickListener(this);
        view.findViewById(R.id.dl_dialog_virtual_main_create).setOnClickListener(this);
        view.findViewById(R.id.dl_dialog_virtual_main_edit).setOnClickListener(this);
        view.findViewById(R.id.dl_virtual_main_love_layout).setOnClickListener(this);
        view.findViewById(R.id.dl_virtual_collect_layout).setOnClickListener(this);
        // The background view consumes every touch by returning true, so touches on it never reach
        // whatever lies underneath this fragment.
        view.findViewById(R.id.dl_dialog_virtual_main_bgview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The initial tab styling and selection type match page 0, the configuration list, without
        // waiting for a page-change callback.
        mTvConfigList.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
        mSelectedType = CONFIG_KINDS_LIST;
        mMainVPAdapter = new VirtualKeyboardMainVPAdapter(getContext(), getFragmentManager());
        mTypeList = new ArrayList<>();

        mTypeList.add(getResources().getString(R.string.dl_virtual_keyboard_configlist));
        mTypeList.add(getResources().getString(R.string.dl_virtual_keyboard_collectlist));
        mTypeList.add(getResources().getString(R.string.dl_virtual_keyboard_mine));

        mMainVPAdapter.setData(mTypeList);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(PAGE_MAIN_CONFIG);
        // Three pages in total, so an offscreen limit of 3 keeps every page fragment alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mMainVPAdapter);
        // Loads the saved key transparency into the shared Constant, defaulting to 0x80 when no
        // value is stored. The settings branch of onClick reloads it the same way.
        Constant.DL_KEYBOARD_KEY_TRANS = SPController.getInstance().getIntValue("key_trans_num", 0x80);
        // The shop entry is hidden when either the key_is_sdk or the key_is_netboom flag is set,
        // and shown otherwise.
        if (SPController.getInstance().getBooleanValue("key_is_sdk", false) || SPController.getInstance().getBooleanValue("key_is_netboom", false)) {
            mTvShop.setVisibility(View.GONE);
        } else {
            mTvShop.setVisibility(View.VISIBLE);
        }
        hasShowGuideTextKeyboard = SPController.getInstance().getBooleanValue("key_guide_text_keyboard_view", false);
        // The guide needs real on-screen geometry, so it waits for a layout pass. Before that,
        // getMeasuredWidth and getLocationInWindow would report zeros.
        if (!hasShowGuideTextKeyboard) {
            mViewPager.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mViwPageWidth = mViewPager.getMeasuredWidth();
                            mViewPageLocation = new int[2];
                            mViewPager.getLocationInWindow(mViewPageLocation);

                            mUseLocation = new int[2];
                            mLlUse.getLocationInWindow(mUseLocation);
                            mUseSize = new int[]{mLlUse.getWidth(), mLlUse.getHeight()};
                            // removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN),
                            // so the one-shot removal is guarded by the SDK check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            showGuideTextKeyboard(mViewPageLocation, mViwPageWidth);
                        }
                    });
        } else {
            // When the guide was already seen, asks the presenter for the user's keyboards
            // straight away. That request is made only in this branch.
            mPresenter.getMyKeyboards(1);
        }
        mEdtSearch.setOnClickListener(this);
    }

    /**
     * Entry point of the guide chain. The plain variant runs text guide, then show-text guide,
     * then office guide. The IS_ZSWK variant runs its own text, show-text and official dialogs.
     * Each later step checks its own preference flag before showing.
     */
    private void showGuideTextKeyboard(int[] viewPageLocation, int vwpWidth) {
        if (hasShowGuideTextKeyboard) {
            return;
        }
        if (Constant.IS_ZSWK) {
            showGuideTextKeyboardZswkDlg(viewPageLocation, vwpWidth);
        } else {
            showGuideTextKeyboardDlg(viewPageLocation, vwpWidth);
        }
    }

    /**
     * Builds the dialog only when none exists, and shows it only if it is not already showing.
     * Clicking it moves to the show-text step and drops the reference.
     */
    private void showGuideTextKeyboardDlg(int[] viewPageLocation, int vwpWidth) {
        if (mGuideTextKeyboardDialog == null) {
            mGuideTextKeyboardDialog = new GuideTextKeyboardDialog(getActivity(), viewPageLocation, vwpWidth, new GuideTextKeyboardDialog.OnGuideTextKeyboardClickedListener() {
                @Override
                public void onClickedTextKeyboardClicked() {
                    showGuideShowTextKeyboard(false);
                    mGuideTextKeyboardDialog = null;
                }
            });
        }
        if (!mGuideTextKeyboardDialog.isShowing()) {
            mGuideTextKeyboardDialog.show();
        }
    }

    /**
     * IS_ZSWK counterpart of showGuideTextKeyboardDlg. Clicking it continues the chain with isZswk
     * set to true.
     */
    private void showGuideTextKeyboardZswkDlg(int[] viewPageLocation, int vwpWidth) {
        if (mGuideTextKeyboardZswkDlg == null) {
            mGuideTextKeyboardZswkDlg = new GuideTextKeyboardZswkDialog(getActivity(), viewPageLocation, vwpWidth, new GuideTextKeyboardZswkDialog.OnGuideTextKeyboardClickListener() {
                @Override
                public void onClicked(View v) {
                    showGuideShowTextKeyboard(true);
                    mGuideTextKeyboardZswkDlg = null;
                }
            });
        }
        if (!mGuideTextKeyboardZswkDlg.isShowing()) {
            mGuideTextKeyboardZswkDlg.show();
        }
    }

    /**
     * Stops the chain here when key_guide_show_text_keyboard_view is already true. Otherwise it
     * picks the variant matching the previous step.
     */
    private void showGuideShowTextKeyboard(boolean isZswk) {
        boolean hasShowGuide = SPController.getInstance().getBooleanValue("key_guide_show_text_keyboard_view", false);
        if (hasShowGuide) {
            return;
        }
        if (isZswk) {
            showGuideShowTextKeyboardZswkDlg();
        } else {
            showGuideShowTextKeyboardDlg();
        }
    }

    private void showGuideShowTextKeyboardDlg() {
        if (mGuideShowTextKeyboardDialog == null) {
            mGuideShowTextKeyboardDialog = new GuideShowTextKeyboardDialog(getActivity(), new GuideShowTextKeyboardDialog.OnGuideShowTextKeyboardClickedListener() {
                @Override
                public void onClickedShowTextKeyboardClicked() {
                    showGuideOfficeKeyboard(false);
                    mGuideShowTextKeyboardDialog = null;
                }
            });
        }
        if (!mGuideShowTextKeyboardDialog.isShowing()) {
            mGuideShowTextKeyboardDialog.show();
        }
    }

    /**
     * Before showing its dialog, this step posts a "softKeyboard" KeyboardType event and asks the
     * host to close this fragment. When the dialog is clicked, it posts "gameKeyboard" and moves
     * on to the official-keyboard guide.
     */
    private void showGuideShowTextKeyboardZswkDlg() {
        EventBus.getDefault().post(new KeyboardType("softKeyboard"));
        keyboardMainFragmentExit();//直接退出Fragment
        if (mGuideShowTextKeyboardZswkDlg == null) {
            mGuideShowTextKeyboardZswkDlg = new GuideShowTextKeyboardZswkDialog(getActivity(), new GuideShowTextKeyboardZswkDialog.OnGuideShowTextKeyboardClickListener() {
                @Override
                public void onClicked(View v) {
                    EventBus.getDefault().post(new KeyboardType("gameKeyboard"));
                    showGuideOfficeKeyboard(true);
                    mGuideShowTextKeyboardZswkDlg = null;
                }
            });
        }
        if (!mGuideShowTextKeyboardZswkDlg.isShowing()) {
            mGuideShowTextKeyboardZswkDlg.show();
        }
    }

    /**
     * Final branch of the chain, skipped when key_guide_office_keyboard_view is true. It is
     * reached only through the chain started from the layout listener, so mViewPageLocation and
     * mViwPageWidth are already set when it runs.
     */
    private void showGuideOfficeKeyboard(boolean isZswk) {
        boolean hasShowGuide = SPController.getInstance().getBooleanValue("key_guide_office_keyboard_view", false);
        if (hasShowGuide) {
            return;
        }
        if (isZswk) {
            showGuideOfficalKeyboardZswkDlg();
        } else {
            showGuideOfficeKeyboardDlg();
        }
    }

    /**
     * The plain office guide only clears its reference on click, so this fragment stays open. The
     * IS_ZSWK counterpart below closes it.
     */
    private void showGuideOfficeKeyboardDlg() {
        if (mGuideShowOfficeKeyboardDialog == null) {
            mGuideShowOfficeKeyboardDialog = new GuideShowOfficeKeyboardDialog(getActivity(), mViewPageLocation, mViwPageWidth, new GuideShowOfficeKeyboardDialog.OnGuideOfficeKeyboardClickedListener() {
                @Override
                public void onClickedOfficeKeyboardClicked() {
                    mGuideShowOfficeKeyboardDialog = null;
                }
            });
        }
        if (!mGuideShowOfficeKeyboardDialog.isShowing()) {
            mGuideShowOfficeKeyboardDialog.show();
        }
    }

    /**
     * On click, asks the host to close this fragment and drops the dialog reference.
     */
    private void showGuideOfficalKeyboardZswkDlg() {
        if (mGuideShowOfficalKeyboardZswkDlg == null) {
            mGuideShowOfficalKeyboardZswkDlg = new GuideOfficalKeyboardDialog(getActivity(), mViewPageLocation, mViwPageWidth, new GuideOfficalKeyboardDialog.OnGuideOfficalKeyboardFinishListener() {
                @Override
                public void onClicked(View v) {
                    keyboardMainFragmentExit();
                    mGuideShowOfficalKeyboardZswkDlg = null;
                }
            });
        }
        if (!mGuideShowOfficalKeyboardZswkDlg.isShowing()) {
            mGuideShowOfficalKeyboardZswkDlg.show();
        }
    }

    /**
     * Shows the game-keyboard guide unless the "keu_guide_game_keyboard_view" flag is set. It also
     * receives the use button's location and size so that button can be highlighted. Clicking it
     * closes this fragment.
     */
    private void showGuideDnfKeyboard() {
        boolean hasShowGuide = SPController.getInstance().getBooleanValue("keu_guide_game_keyboard_view", false);
        if (hasShowGuide) {
            return;
        }
        if (mGuideGameKeyboardDialog == null) {
            mGuideGameKeyboardDialog = new GuideGameKeyboardDialog(getActivity(), mViewPageLocation, mViwPageWidth, mUseLocation, mUseSize, new GuideGameKeyboardDialog.OnGuideCustomKeyboardClickedListener() {
                @Override
                public void onClickedCustomKeyboardClicked() {
                    keyboardMainFragmentExit();
                    mGuideGameKeyboardDialog = null;
                }
            });
        }
        if (!mGuideGameKeyboardDialog.isShowing()) {
            mGuideGameKeyboardDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most branches also report a position code through
        // trackVirtualKeyboard: "1" create, "2" edit, "3" use, "4" settings, "5" exit, "6"
        // collection tab, "7" own-config tab, "8" search box, "9" search button.
        int i = v.getId();
        if (i == R.id.dl_dialog_virtual_main_exit) {
            keyboardMainFragmentExit();
            trackVirtualKeyboard("5");

        } else if (i == R.id.dl_dialog_virtual_main_setting) {
            // The transparency dialog is created once and reused. The saved value is re-read just
            // before setCurTrans so the dialog opens at the value currently stored.
            if (mTransDlg == null) {
                mTransDlg = new TransDialog(getContext());
            }
            mTransDlg.show();
            Constant.DL_KEYBOARD_KEY_TRANS = SPController.getInstance().getIntValue("key_trans_num", 0x80);
            mTransDlg.setCurTrans(Constant.DL_KEYBOARD_KEY_TRANS, true);
            trackVirtualKeyboard("4");

        } else if (i == R.id.dl_dialog_virtual_main_configlist) {
            // Tab clicks change the page and also close the overlay, so the pager becomes visible
            // again if a search or official list was open.
            switchPage(PAGE_MAIN_CONFIG);
            showSecondFragment(false);


        } else if (i == R.id.dl_dialog_virtual_main_collectlist) {
            switchPage(PAGE_COLLECTION_CONFIG);
            showSecondFragment(false);
            trackVirtualKeyboard("6");

        } else if (i == R.id.dl_dialog_virtual_main_myconfig) {
            switchPage(PAGE_MY_CONFIG);
            showSecondFragment(false);
            trackVirtualKeyboard("7");

        } else if (i == R.id.dl_dialog_virtual_main_create) {
            // Create asks the host to open a new custom keyboard and then closes this fragment.
            // Without a listener, only the analytics event is sent.
            if (mClickedListener != null) {
                mClickedListener.onCreateCustom();
                keyboardMainFragmentExit();
            }
            trackVirtualKeyboard("1");

        } else if (i == R.id.dl_dialog_virtual_main_edit) {// 编辑
            editClicked();
            trackVirtualKeyboard("2");

        } else if (i == R.id.dl_dialog_virtual_main_use) {
            useClicked();
            trackVirtualKeyboard("3");

        } else if (i == R.id.dl_dialog_virtual_main_shop) {
            mPresenter.buyKeyboard();
        } else if (i == R.id.dl_virtual_main_back) {// 点击返回按钮
            // Back acts only while the overlay is visible. It hides the overlay and returns to the
            // configuration list page.
            if (isSecondFragmentShow()) {
                showSecondFragment(false);
                switchPage(PAGE_MAIN_CONFIG);
            }
        } else if (i == R.id.dl_virtual_main_search) {// 点击了搜索键
            // Searches by the trimmed text of the search box with an empty category name.
            // doSelectedTask takes the opposite route, passing a category name with an empty
            // keyword.
            showSearchList("", mEdtSearch.getText().toString().trim());
            trackVirtualKeyboard("9");

        } else if (i == R.id.dl_virtual_main_love_layout) {// 点赞
            // Like and collect are sent only when the selection is a KeyboardConfigNew. Category
            // entries and other selection types are ignored.
            if (mSelectedObj instanceof KeyboardConfigNew) {
                mPresenter.likeKeyboard((KeyboardConfigNew) mSelectedObj);
            }
        } else if (i == R.id.dl_virtual_collect_layout) {//收藏
            if (mSelectedObj instanceof KeyboardConfigNew) {
                mPresenter.collectKeyboard((KeyboardConfigNew) mSelectedObj);
            }
        } else if (i == R.id.dl_keyboard_search_text) {
            trackVirtualKeyboard("8");

        }
    }

    /**
     * Sends one analytics event, virturl_keyboard_event, whose single map entry carries the
     * position code passed in.
     */
    private void trackVirtualKeyboard(String vkPid) {
        Map<String, Object> vkEventMap = new HashMap<>(1);
        vkEventMap.put("virturl_keyboard_event_position", vkPid);
        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(), "virturl_keyboard_event", vkEventMap);
    }


    /**
     * Checks in order: configuration-list and office selections are rejected with their own
     * toasts. Without a listener, nothing happens and no toast is shown. With a listener, a
     * missing selection is rejected. Example: type CONFIG_MINE at position 2 calls onClicked(obj,
     * 2, 1, 2) and then closes this fragment.
     */
    private void editClicked() {

        if (mSelectedType == CONFIG_KINDS_LIST) {
            showToast(getString(R.string.dl_keyboard_configlist_not_edit));
            return;
        }
        if (mSelectedType == CONFIG_OFFICE) {
            showToast(getString(R.string.dl_keyboard_default_configlist_not_edit));
            return;
        }
        if (mClickedListener != null) {
            if (mSelectedPosition == -1) {
                showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
                return;
            }
            mClickedListener.onClicked(mSelectedObj, mSelectedPosition, mSelectedType, VIRTUAL_MAIN_OPTION_EDIT);
            DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_edit");
            keyboardMainFragmentExit();
        }
    }

    /**
     * Any one of the three conditions blocks use. Unlike edit, an office selection (type 3) passes
     * this check. The use event is tracked even when no listener is set, and recordUse runs only
     * for KeyboardConfigNew selections.
     */
    private void useClicked() {
        if (mSelectedPosition == -1 || mSelectedType == CONFIG_KINDS_LIST || mSelectedObj == null) {
            showToast(getString(R.string.dl_gkeyboard_select_keyboard_first));
            return;
        }
        doUseClickTask();
        DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_use");
        if (mSelectedObj instanceof KeyboardConfigNew) {
            mPresenter.recordUse((KeyboardConfigNew) mSelectedObj);
        }
    }

    private void doUseClickTask() {
        if (mClickedListener != null) {
            mClickedListener.onClicked(mSelectedObj, mSelectedPosition, mSelectedType, VIRTUAL_MAIN_OPTION_USE);
            keyboardMainFragmentExit();
        }
    }

    /**
     * Public, so it guards against calls made before onCreateView has found the pager. Tab styling
     * follows through onPageSelected, which the pager fires when the page actually changes. Only
     * page 0 also closes the overlay.
     */
    public void setCurrentPage(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
            if (position == PAGE_MAIN_CONFIG) {//配置列表
                showSecondFragment(false);
            }
        }
    }

    /**
     * setShowState is called directly because the pager reports onPageSelected only when the page
     * changes. Re-selecting the current tab would otherwise not reset mSelectedType.
     */
    private void switchPage(int position) {
        mViewPager.setCurrentItem(position);
        mMainVPAdapter.notifyDataSetChanged();
        setShowState(position);
    }

    /**
     * 提供给外部调用
     */
    public void refreshMyConfigData() {
        // Refreshes only while the own-config page is current. If the adapter has not created that
        // page's fragment, nothing is reloaded.
        if (mViewPager.getCurrentItem() == PAGE_MY_CONFIG && mMainVPAdapter != null) {//我的配置
            ConfigMineFragment myConfigFragment = mMainVPAdapter.getMyConfigFragment();
            if (myConfigFragment != null) {
                myConfigFragment.getData(false);
            }
        }
    }

    /**
     * Highlights one tab and sets the selection type for the page: page 0 gives CONFIG_KINDS_LIST
     * (0), page 1 gives CONFIG_COLLECT (2), page 2 gives CONFIG_MINE (1). mSelectedPosition and
     * mSelectedObj are left unchanged. Indices outside 0..2 change nothing.
     */
    private void setShowState(int position) {
        if (position == PAGE_MAIN_CONFIG) {//配置列表
            mConfigListIndicator.setVisibility(View.VISIBLE);
            mCollectIndicator.setVisibility(View.INVISIBLE);
            mMineIndicator.setVisibility(View.INVISIBLE);
            mTvConfigList.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
            mTvCollectList.setTextColor(getResources().getColor(R.color.dl_white));
            mTvMine.setTextColor(getResources().getColor(R.color.dl_white));
            mSelectedType = CONFIG_KINDS_LIST;

        } else if (position == PAGE_COLLECTION_CONFIG) {//我的收藏
            mConfigListIndicator.setVisibility(View.INVISIBLE);
            mCollectIndicator.setVisibility(View.VISIBLE);
            mMineIndicator.setVisibility(View.INVISIBLE);
            mTvConfigList.setTextColor(getResources().getColor(R.color.dl_white));
            mTvCollectList.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
            mTvMine.setTextColor(getResources().getColor(R.color.dl_white));
            mSelectedType = CONFIG_COLLECT;

        } else if (position == PAGE_MY_CONFIG) {//我的配置
            mConfigListIndicator.setVisibility(View.INVISIBLE);
            mCollectIndicator.setVisibility(View.INVISIBLE);
            mMineIndicator.setVisibility(View.VISIBLE);
            mSelectedType = CONFIG_MINE;
            mTvConfigList.setTextColor(getResources().getColor(R.color.dl_white));
            mTvCollectList.setTextColor(getResources().getColor(R.color.dl_white));
            mTvMine.setTextColor(getResources().getColor(R.color.dl_virtual_keyboard_yellow_color));
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setShowState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnPositionClickedListener(OnPositionClickedListener listener) {
        mClickedListener = listener;
    }

    /**
     * Host-side contract. onClicked receives the selection and an option code, onCreateCustom asks
     * for a new custom keyboard, and keyboardMainExit is how this fragment asks to be closed.
     */
    public interface OnPositionClickedListener {
        void onClicked(Object object, int position, int configType, int option);

        void onCreateCustom();

        void keyboardMainExit();
    }

    /**
     * 提示框所需信息
     */
    private int[] loactions;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int i = v.getId();
        if (getContext() == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (i == R.id.dl_virtual_main_author) {// 作者
                    if (mPopShow == null) {
                        mPopShow = new TextPopuwindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    mPopShow.setText(mTvKeyboardAuthor.getText().toString());
                    // Index 0 is x and index 1 is y, used with START|TOP gravity so the offsets
                    // count from the top-left corner.
                    loactions = mPopShow.calculatePopWindowPos(mTvKeyboardAuthor);// 工具类:计算指定的控件在屏幕中的坐标
                    mPopShow.showAtLoacation(mTvKeyboardAuthor, Gravity.START | Gravity.TOP, loactions[0], loactions[1]);// 控件在布局中的位置

                } else if (i == R.id.dl_virtual_main_keyboard_name) {// 键盘名字
                    if (mPopShow == null) {
                        mPopShow = new TextPopuwindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    mPopShow.setText(mTvKeyboardName.getText().toString());
                    loactions = mPopShow.calculatePopWindowPos(mTvKeyboardName);
                    mPopShow.showAtLoacation(mTvKeyboardAuthor, Gravity.START | Gravity.TOP, loactions[0], loactions[1]);

                } else if (i == R.id.dl_virtual_main_use_count) {// 使用数

                    if (mPopShow == null) {
                        mPopShow = new TextPopuwindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    mPopShow.setText(mTvUseCount.getText().toString());
                    loactions = mPopShow.calculatePopWindowPos(mTvUseCount);
                    mPopShow.showAtLoacation(mTvUseCount, Gravity.START | Gravity.TOP, loactions[0], loactions[1]);

                } else if (i == R.id.dl_virtual_main_classify) {// 分类

                    if (mPopShow == null) {
                        mPopShow = new TextPopuwindow(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    mPopShow.setText(mTvClassify.getText().toString());
                    loactions = mPopShow.calculatePopWindowPos(mTvClassify);
                    mPopShow.showAtLoacation(mTvClassify, Gravity.START | Gravity.TOP, loactions[0], loactions[1]);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Every handled view dismisses the same shared popup, so a release on any of them
                // closes whichever text is showing.
                if (i == R.id.dl_virtual_main_author) {// 作者
                    if (mPopShow != null) {
                        mPopShow.getPopupWindow().dismiss();
                    }
                } else if (i == R.id.dl_virtual_main_keyboard_name) {// 键盘名字

                    if (mPopShow != null) {
                        mPopShow.getPopupWindow().dismiss();
                    }
                } else if (i == R.id.dl_virtual_main_use_count) {// 使用数

                    if (mPopShow != null) {
                        mPopShow.getPopupWindow().dismiss();
                    }

                } else if (i == R.id.dl_virtual_main_classify) {// 分类

                    if (mPopShow != null) {
                        mPopShow.getPopupWindow().dismiss();
                    }
                }

                break;
        }
        return true;
    }

    @Override
    public void doSelectedTask(int type, int position, Object obj) {//点击配置类别、keyboard响应的回调
        mSelectedType = type;
        mSelectedPosition = position;
        mSelectedObj = obj;
        if (mSelectedType == -1) {
            mVgKeyboardInfo.setVisibility(View.INVISIBLE);
        } else if (mSelectedType == 0) {//配置分类
            mVgKeyboardInfo.setVisibility(View.INVISIBLE);
            if (mSelectedPosition == 0) {//默认配置
                EventBus.getDefault().post(new KeyboardType("softKeyboard"));
                keyboardMainFragmentExit();
            } else if (mSelectedPosition == 1) {//官方默认配置：展开大分类布局
                showSecondFragment(true);
                if (mOfficalFragment == null) {
                    mOfficalFragment = new OfficalKeyboardFragment();
                }
                // The same OfficalKeyboardFragment instance is reused. switchFragment adds it on
                // first use and only shows it afterwards.
                switchFragment(mOfficalFragment).commit();
            } else {//分类配置列表
                if (mSelectedObj instanceof ClassifyData) {
                    showSearchList(((ClassifyData) mSelectedObj).getCate_name(), "");
                }
            }
        } else if (mSelectedType == 3) {//官方
            mVgKeyboardInfo.setVisibility(View.INVISIBLE);
        } else {//我的配置，我的收藏
            // The panel is made visible before the null check, so with a null selection it stays
            // visible with whatever text it last showed.
            mVgKeyboardInfo.setVisibility(View.VISIBLE);
            if (mSelectedObj == null) {
                return;
            }
            if (mSelectedObj instanceof KeyboardConfigNew) {
                KeyboardConfigNew configNew = (KeyboardConfigNew) mSelectedObj;
                mTvKeyboardName.setText(configNew.getKey_name());
                // The use count is turned into a string by concatenation before formatting. For
                // example, a use_num of 42 fills the resource's placeholder with "42".
                mTvUseCount.setText(String.format(getString(R.string.dl_keyboard_use_num), "" + configNew.getUse_num()));
                mTvKeyboardAuthor.setText(String.format(getString(R.string.dl_keyboard_author), configNew.getRealname()));
                mTvClassify.setText(String.format(getString(R.string.dl_keyboard_classify), configNew.getCate_name()));
                // An is_like or is_collect value of 1 selects the filled icon and text. Any other
                // value, including 0, selects the empty state.
                if (configNew.getIs_like() == 1) {
                    mImgLove.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
                    mTvLike.setText(getString(R.string.dl_keyboard_loved));
                } else {
                    mImgLove.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
                    mTvLike.setText(getString(R.string.dl_keyboard_unlove));
                }

                if (configNew.getIs_collect() == 1) {
                    mImgCollect.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_collect));
                    mTvCollect.setText(getString(R.string.dl_keyboard_collected));
                } else {
                    mImgCollect.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_uncollect));
                    mTvCollect.setText(getString(R.string.dl_keyboard_uncollect));
                }
            }
        }
    }

    @Override
    public void showToast(String msg) {
        // Skips the toast once the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void collectSuccess() {//收藏成功
        // Flips is_collect on the selected object itself (0 to 1, or 1 to 0) and updates the
        // panel. The same object is then posted on EventBus so other subscribers can refresh from
        // it. Values other than 0 or 1 are posted unchanged.
        KeyboardConfigNew configNew = (KeyboardConfigNew) mSelectedObj;
        if (configNew.getIs_collect() == 0) {
            configNew.setIs_collect(1);
            mTvCollect.setText(getString(R.string.dl_keyboard_collected));
            mImgCollect.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_collect));
        } else if (configNew.getIs_collect() == 1) {
            configNew.setIs_collect(0);
            mTvCollect.setText(getString(R.string.dl_keyboard_uncollect));
            mImgCollect.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_uncollect));
        }
        EventBus.getDefault().post(configNew);
    }

    @Override
    public void skipToMyKeyboards(boolean needSkipMyConfig) {
        // When the flag is false, the current page stays as it is.
        if (needSkipMyConfig) {
            switchPage(PAGE_MY_CONFIG);
        }
    }

    @Override
    public void likeSuccess() {
        // Toggles is_like and adjusts zan_num to match. For example, is_like 0 with zan_num 5
        // becomes is_like 1 with zan_num 6, and toggling back gives 0 and 5. The mutated object is
        // then posted on EventBus.
        KeyboardConfigNew configNew = (KeyboardConfigNew) mSelectedObj;
        if (configNew.getIs_like() == 0) {
            configNew.setIs_like(1);
            configNew.setZan_num(configNew.getZan_num() + 1);
            mTvLike.setText(getString(R.string.dl_keyboard_loved));
            mImgLove.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
        } else if (configNew.getIs_like() == 1) {
            configNew.setIs_like(0);
            configNew.setZan_num(configNew.getZan_num() - 1);
            mTvLike.setText(getString(R.string.dl_keyboard_unlove));
            mImgLove.setImageDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
        }
        EventBus.getDefault().post(configNew);
    }

    /**
     * 显示搜索结果
     */
    private void showSearchList(String class_name, String search_key) {
        // The overlay is shown and the CustomeKeyboardFragment is added or re-shown before
        // loading. executePendingTransactions runs the commit immediately, so the fragment is
        // attached before getData is called on it rather than after some later frame.
        showSecondFragment(true);
        if (mCustomFragment == null) {
            mCustomFragment = CustomeKeyboardFragment.newInstance();
        }
        switchFragment(mCustomFragment).commit();
        getFragmentManager().executePendingTransactions();
        mCustomFragment.getData(class_name, search_key, true);
        DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "virturl_keyboard_search");
    }

    /**
     * Returns an uncommitted transaction, and the caller must commit it. On first use of a
     * fragment, it hides the current one and adds the new one to mFrameLayout. Later uses hide the
     * current fragment and show the requested one. currentFragment is updated either way.
     */
    private FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.dl_dialog_virtual_main_fragmentlayout, fragment);     //第一次会艾特fragment
        } else {
            transaction.hide(currentFragment)
                    .show(fragment);
        }
        currentFragment = fragment;
        return transaction;
    }

    /**
     * The overlay and the pager are shown alternately, never both, and the back button is visible
     * only with the overlay. Closing the overlay also hides the keyboard info panel.
     */
    private void showSecondFragment(boolean isShow) {
        if (isShow) {
            mFrameLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mBack.setVisibility(View.VISIBLE);
        } else {
            mFrameLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.INVISIBLE);
            mVgKeyboardInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The frame's visibility is the only record of whether the overlay is open.
     */
    private boolean isSecondFragmentShow() {
        return mFrameLayout != null && mFrameLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Every close request goes through this method. When no listener is set, the fragment stays
     * open.
     */
    private void keyboardMainFragmentExit() {//直接退出Fragment
        if (mClickedListener != null) {
            mClickedListener.keyboardMainExit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Stops the presenter, then dismisses and forgets any guide dialogs so none outlive the
        // fragment that created them.
        super.onDestroy();
        mPresenter.onDestroy();
        dismissAllGuidDlg();
    }

    /**
     * Dismisses whichever of these seven guide dialogs is showing and drops the references, so a
     * later chain starts from new instances.
     */
    private void dismissAllGuidDlg() {
        if (mGuideTextKeyboardZswkDlg != null) {
            if (mGuideTextKeyboardZswkDlg.isShowing()) {
                mGuideTextKeyboardZswkDlg.dismiss();
            }
            mGuideTextKeyboardZswkDlg = null;
        }
        if (mGuideShowOfficalKeyboardZswkDlg != null) {
            if (mGuideShowOfficalKeyboardZswkDlg.isShowing()) {
                mGuideShowOfficalKeyboardZswkDlg.dismiss();
            }
            mGuideShowOfficalKeyboardZswkDlg = null;
        }
        if (mGuideTextKeyboardDialog != null) {
            if (mGuideTextKeyboardDialog.isShowing()) {
                mGuideTextKeyboardDialog.dismiss();
            }
            mGuideTextKeyboardDialog = null;
        }
        if (mGuideShowTextKeyboardDialog != null) {
            if (mGuideShowTextKeyboardDialog.isShowing()) {
                mGuideShowTextKeyboardDialog.dismiss();
            }
            mGuideShowTextKeyboardDialog = null;
        }
        if (mGuideShowTextKeyboardZswkDlg != null) {
            if (mGuideShowTextKeyboardZswkDlg.isShowing()) {
                mGuideShowTextKeyboardZswkDlg.dismiss();
            }
            mGuideShowTextKeyboardZswkDlg = null;
        }
        if (mGuideShowOfficeKeyboardDialog != null) {
            if (mGuideShowOfficeKeyboardDialog.isShowing()) {
                mGuideShowOfficeKeyboardDialog.dismiss();
            }
            mGuideShowOfficeKeyboardDialog = null;
        }
        if (mGuideGameKeyboardDialog != null) {
            if (mGuideGameKeyboardDialog.isShowing()) {
                mGuideGameKeyboardDialog.dismiss();
            }
            mGuideGameKeyboardDialog = null;
        }
    }
}
