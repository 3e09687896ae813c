/*
 * Shows a titled list of meal labels in a platform AlertDialog and hands the chosen Connect.Meal
 * to the listener. setMeals copies the list, and the same list is read again when an item is
 * tapped. The tapped index therefore maps to the position used to build its label.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lornelia.cloud.bean.Connect;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several meals (time packages) to start the service with.
 */
public class MealChooseDialog {

    public interface Listener {
        void onMealChosen(Connect.Meal meal);
    }

    private final Context mContext;
    private Listener mListener;
    private String mServiceName;
    private List<Connect.Meal> mMeals = new ArrayList<>();

    public MealChooseDialog(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setServiceName(String name) {
        mServiceName = name;
    }

    public void setMeals(List<Connect.Meal> meals) {
        // Copies the list so later changes to the caller's list cannot shift what the labels point
        // to; null becomes an empty list.
        mMeals = meals == null ? new ArrayList<Connect.Meal>() : new ArrayList<>(meals);
    }

    public void show() {
        // An empty list shows nothing.
        if (mMeals.isEmpty() || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        String[] labels = new String[mMeals.size()];
        for (int i = 0; i < labels.length; i++) {
            Connect.Meal meal = mMeals.get(i);
            // Uses msg, or paycode when msg is empty, and appends etime in full-width parentheses
            // when it is present: msg "A" with etime "B" gives "A（B）".
            String label = TextUtils.isEmpty(meal.getMsg()) ? meal.getPaycode() : meal.getMsg();
            labels[i] = TextUtils.isEmpty(meal.getEtime()) ? label : label + "（" + meal.getEtime() + "）";
        }
        new AlertDialog.Builder(mContext)
                .setTitle(mServiceName)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onMealChosen(mMeals.get(which));
                        }
                    }
                })
                .show();
    }
}
