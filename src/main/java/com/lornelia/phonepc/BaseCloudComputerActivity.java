package com.lornelia.phonepc;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * @ClassName: BaseCloudComputerActivity
 * @Description: Base screen with a title text and an up button that closes the screen.
 */
public class BaseCloudComputerActivity extends BaseActivity implements
        View.OnClickListener {
    TextView tvTitle;
    ImageButton btnUp;

    /**
     * Must run after setContentView. Layouts without an up button are allowed: btnUp stays null
     * and no listener is set.
     */
    public void initTitle() {
        tvTitle = (TextView) findViewById(R.id.title_txt_content);
        btnUp = (ImageButton) findViewById(R.id.title_up_page);
        if (btnUp != null) {
            btnUp.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that call super.onClick get finish on the up button.
        switch (v.getId()) {
            case R.id.title_up_page:
                finish();
                break;
        }

    }
}
