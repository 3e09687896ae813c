/*
 * Gives fragments short toast messages; showError and showMessage both just show a toast.
 */
package com.lornelia.cloud.core.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Base of the app's plain fragments: short messages to the user.
 */
public class BaseFragment extends Fragment {

    public void showToast(String message) {
        // getActivity() is null once the fragment is detached, and then the message is dropped
        // without a toast.
        if (getActivity() == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
