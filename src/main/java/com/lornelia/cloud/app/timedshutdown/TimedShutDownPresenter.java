/*
 * Loads and saves a user's timed-shutdown setting through SiteApi and turns the results into calls
 * on the view. getTimeOff shows a loading state, and on success it passes the returned type and
 * value to the list; on failure it shows an error page whose retry repeats the request. setTimeOff
 * shows a prompt dialog, keeps the value it sent, then updates the prompt and redraws the list.
 * release cancels both requests by their listener tags.
 */
package com.lornelia.cloud.app.timedshutdown;

import android.view.View;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;

public class TimedShutDownPresenter implements TimedShutDownContract.Presenter {

    private TimedShutDownContract.View view;
    private OnGetTimeOffListener getTimeOffListener;
    private OnSetTimeOffListener setTimeOffListener;
    /**
     * The last user name given to getTimeOff; every retry click handler reuses it.
     */
    private String userName;
    /**
     * The custom time of the last setTimeOff call, parsed before the request so that the success
     * callback can redraw with it.
     */
    private int selectedValue;

    public TimedShutDownPresenter(TimedShutDownContract.View view) {
        this.view = view;
        // This registration is what gives the activity its presenter reference, so it must happen
        // before the activity calls any presenter method.
        this.view.setPresenter(this);

        getTimeOffListener = new OnGetTimeOffListener() {
            @Override
            public void onGetTimeOffSuccess(GetTimeOffRes res) {
                if (res != null && res.isSuccess()) {
                    // The type becomes the selected row and the value the custom time; for type 4
                    // the value is also stored as the dialog's starting value.
                    TimedShutDownPresenter.this.view.setTimeOptions(res.getType(), res.getValue());
                    if (res.getType() == 4) {
                        TimedShutDownPresenter.this.view.setCustomIndex(res.getValue());
                    }
                    TimedShutDownPresenter.this.view.hideLoading();
                } else {
                    TimedShutDownPresenter.this.view.showError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTimeOff(userName);
                        }
                    });
                }
            }

            @Override
            public void onGetTimeOffFailed(DLFailLog failLog) {
                DLException dlException = DLException.getException(TimedShutDownPresenter.this.view.getContext(), failLog.getThrowable());
                // Types 1 and 2 show the network-error page and types 3 and 4 the generic error
                // page, both with a retry. Any other type leaves the view unchanged.
                if (dlException.getExceptionType() == 1 || dlException.getExceptionType() == 2) {
                    TimedShutDownPresenter.this.view.showNetworkError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTimeOff(userName);
                        }
                    });
                } else if (dlException.getExceptionType() == 3 || dlException.getExceptionType() == 4) {
                    TimedShutDownPresenter.this.view.showError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTimeOff(userName);
                        }
                    });
                }
            }
        };

        setTimeOffListener = new OnSetTimeOffListener() {

            @Override
            public void onSetTimeOffSuccess(SetTimeOffRes res) {
                if (res != null && res.isSuccess()) {
                    // The list redraw sits inside this null check, so it happens only when the
                    // view returns a prompt dialog.
                    if (TimedShutDownPresenter.this.view.getPromptDialog() != null) {
                        TimedShutDownPresenter.this.view.getPromptDialog().setContentText(TimedShutDownPresenter.this.view.getContext().getString(R.string.dl_set_up_successfully));
                        TimedShutDownPresenter.this.view.getPromptDialog().changePromptType(0);

                        // Update the displayed time after a successful setup
                        TimedShutDownPresenter.this.view.showCustomTime(selectedValue);}
                } else {
                    if (TimedShutDownPresenter.this.view.getPromptDialog() != null) {
                        TimedShutDownPresenter.this.view.getPromptDialog().setContentText(TimedShutDownPresenter.this.view.getContext().getString(R.string.dl_setup_failed));
                        TimedShutDownPresenter.this.view.getPromptDialog().changePromptType(0);
                    }
                }
            }

            @Override
            public void onSetTimeOffFaild(DLFailLog failLog) {
                if (TimedShutDownPresenter.this.view.getPromptDialog() != null) {
                    TimedShutDownPresenter.this.view.getPromptDialog().setContentText(TimedShutDownPresenter.this.view.getContext().getString(R.string.dl_setup_failed));
                    TimedShutDownPresenter.this.view.getPromptDialog().changePromptType(0);
                }
            }
        };

    }

    @Override
    public void init() {

    }


    @Override
    public void getTimeOff(String userName) {
        this.userName = userName;
        view.showLoading(view.getContext().getString(R.string.dl_loading));
        SiteApi.getInstance().getTimeOff(userName, getTimeOffListener);
    }

    @Override
    public void setTimeOff(String userName, String checkedIndex, String customTime) {
        view.showPromptDialog(view.getContext().getString(R.string.dl_loading));
        // parseInt throws NumberFormatException on a non-numeric string; the activity passes
        // String.valueOf of an int, which parses.
        selectedValue = Integer.parseInt(customTime);
        SiteApi.getInstance().setTimeOff(userName, checkedIndex, customTime, setTimeOffListener);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void release() {
        if (getTimeOffListener != null) {
            // Requests are cancelled by the listener's toString() tag. The fields are then nulled,
            // so a second release does nothing.
            SiteApi.getInstance().cancelRequestByTag(getTimeOffListener.toString());
            getTimeOffListener = null;
        }
        if (setTimeOffListener != null) {
            SiteApi.getInstance().cancelRequestByTag(setTimeOffListener.toString());
            setTimeOffListener = null;
        }
    }

}
