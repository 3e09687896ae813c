/*
 * Builds MessageActivityNew and checks that its ViewPager holds exactly as many pages as the
 * message_type string array has entries, so adding a type to that array needs a matching page.
 */
package com.lornelia.cloud.app.messagenew;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.lornelia.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-tab message centre prototype opens with one page per message type. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityNewTest {

    @Test
    public void opensWithOnePagePerMessageType() {
        MessageActivityNew screen = Robolectric.buildActivity(MessageActivityNew.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.vp_message);
        assertEquals(screen.getResources().getStringArray(R.array.message_type).length,
                pager.getAdapter().getCount());
    }
}
