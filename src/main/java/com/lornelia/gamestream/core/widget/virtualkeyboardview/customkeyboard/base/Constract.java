/*
 * Groups the contracts that presenters call to drive their screens. Each nested interface lists
 * the callbacks one view implements for loading state, data delivery, toasts and dialogs. The
 * class has no members of its own and only serves as a namespace.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.MenuHideShow;

import java.util.List;

/**
 * Describe： Constract,放置View层的契约接口
 */
public class Constract {
    public interface ICustomKeyboardFtView{

        void showLoading();

        void hideLoading();

        void loadMoreFail();

        void setData(List<KeyboardConfigNew> data);

        void refreshSelected(KeyboardConfigNew kb);

    }
    /**
     * Implemented by the view behind BaseCustomGameboardP, which forwards EventBus transparency
     * and menu events here and reports upload and delete results through the dialog and toast
     * methods.
     */
    public interface IBaseCustomGameboard {
        void setKeyTransparency(KeyTransparency transparency);

        void setMenuHideShow(MenuHideShow menuHideShow);

        void showToast(String msg);

        /**
         * keyId comes from the KeyboardPart that the server returns with a status 10005 reply.
         */
        void showSaveTipDlg(String httpMsg, int keyId);

        void dismissSaveDlg(String httpMsg, String action);

        void showDelTipDlg(String httpMsg,boolean isSuccess);

    }

    public interface ISaveConfigDlgView{
        void setClassifyData(List<ClassifyData> data);
        void setMyConfigData(List<KeyboardConfigNew> data);
        void showToast(String msg);

        void showLoading();
        void hideLoading();

        void loadMoreFail();

    }

    public interface IConfigMineFtView{

        void showLoading();

        void hideLoading();

        void loadMoreFail();

        void setData(List<KeyboardConfigNew> data);

        void refreshSelected(KeyboardConfigNew kb);

    }



    /**
     * Driven by ConfigListFragmentP; setData receives the category list after it has been cached
     * in GSCache.
     */
    public interface IConfigListFtView{

        void setData(List<ClassifyData> data);
        void showLoding();


        void hideLoading();

        void showToast(String msg);

    }


    public interface IVirtualKeyboardMainFtView{
        void doSelectedTask(int count, int type, Object selectedItem);

        void likeSuccess();

        void collectSuccess();

        void showToast(String message);

        void skipToMyKeyboards(boolean isOptimiza);
    }




}
