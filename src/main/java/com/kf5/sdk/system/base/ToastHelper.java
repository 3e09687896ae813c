/*
 * Shows short toasts through the context given at construction, silently ignoring null or empty
 * text and a null context.
 */
package com.kf5.sdk.system.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public abstract class ToastHelper {
    protected Context context;
    public ToastHelper(Context context){
        this.context = context;
    }
    protected void showToast(final String title){
        if(TextUtils.isEmpty(title) || context == null){
            return ;
        }
        Toast.makeText(context,title,Toast.LENGTH_SHORT).show();
    }
}
