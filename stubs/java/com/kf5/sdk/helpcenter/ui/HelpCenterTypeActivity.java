// Stand-in for the KF5 help-desk SDK's help-centre screen (com.kf5.sdk.helpcenter.ui, SDK not served):
// it contacts nothing and tells the user the help centre is not available in this build.
package com.kf5.sdk.helpcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class HelpCenterTypeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setText("帮助中心暂不可用，请稍后再试");
        setContentView(text);
        setTitle("帮助中心");
    }
}
