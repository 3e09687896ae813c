/*
 * Drives the message centre end to end under Robolectric against a StubServer that is started
 * before the test and stopped after it. The test signs in and waits until the push route reports
 * the phone online. It then pushes a message, opens tab 2 of HomePageActivity, follows the dot
 * into MessageActivity, reads and deletes the pushed message, and returns to check the dot.
 * serverMessages queries the server through MessageApi at each check, so the read and delete
 * assertions reflect what the server holds, not what the adapter shows.
 */
package com.lornelia.cloud.app.message;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.message.MessageApi;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** The mine tab's message centre lists, reads and deletes the server's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreJobTest {
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // ClickUtils keeps the last click time in a static field that survives between tests;
        // zeroing it keeps an earlier tap from swallowing this test's first click.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // The routes read later come from this server instance, and stopServer hands the same
        // instance back.
        server = StandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void mineTabMessageEntryListsReadsDeletesAndClearsTheDot() {
        AtomicInteger status = new AtomicInteger();
        // The callback only records the status; the wait below polls it until it equals
        // STATUS_SUCCESS.
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        waitFor(() -> status.get() == LoginMode.LoginStatusCallback.STATUS_SUCCESS);
        CloudRoutes routes = CloudRoutes.of(server);
        // The push below is sent only after the push route lists the phone as online.
        waitFor(() -> routes.push().isOnline(PHONE));
        // a message the server pushes: the dot goes on and the message is in the list
        Map<String, Object> pushed = new HashMap<>();
        pushed.put("title", "时长到账");
        pushed.put("content", "签到奖励 30 分钟已到账。");
        routes.push().push(PHONE, "message_center", pushed);
        // The dot follows the showDot preference, so its turning true shows the push arrived
        // before any screen is built.
        waitFor(() -> Boolean.TRUE.equals(SpUtil.get(RuntimeEnvironment.getApplication(), "showDot", false)));
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup();
        HomePageActivity home = controller.get();
        home.selectTab(2);
        // Running the main looper lets the selected tab's fragment create its view before
        // findViewById is called on it.
        ShadowLooper.idleMainLooper();
        View dot = home.currentFragment.getView().findViewById(R.id.minetab_msg);
        // The background's source resource tells the new-message icon apart from the plain
        // minetab_msg icon asserted at the end.
        assertEquals(R.mipmap.minetab_msg_new, shadowOf(dot.getBackground()).getCreatedFromResId());

        dot.performClick();
        // The dot starts MessageActivity for a result. The captured intent is used both to build
        // that activity and later to hand the result back.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Pausing and stopping home matches the message screen covering it; restart().resume() at
        // the end plays the return.
        controller.pause().stop();

        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, opened.intent).setup().get();
        RecyclerView list = centre.findViewById(R.id.message_rv);
        // Two items are expected: the pushed message plus one already on the server, the one
        // titled 欢迎使用 that remains after the delete.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View row = layoutFirstRow(list);
        // The casts follow the row layout's nesting: the row's first child is a group whose first
        // child is the title. A change to that layout breaks them.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
        assertEquals("时长到账", title.getText().toString());

        // Server item 0 is the pushed message here, because after it is deleted item 0 becomes the
        // other one. A value of 0 means unread.
        assertEquals(0, serverMessages().get(0).getIs_read());
        // a tap marks it read on the server
        row.performClick();
        // The server is asked again until it reports 1, since the read request runs after the
        // click returns.
        waitFor(() -> serverMessages().get(0).getIs_read() == 1);

        // delete, confirmed in the dialog: gone from the list and from the server
        ((ViewGroup) row).getChildAt(1).performClick();
        // The row's second child asks for confirmation; only the dialog's remove button deletes.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.remove).performClick();
        // The list drops the row at once, before the toast reports the server's answer.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("欢迎使用", serverMessages().get(0).getMsg_title());
        assertEquals(1, serverMessages().size());

        // back on the mine tab the message dot is off, also after the tab reloads
        centre.finish();
        // RESULT_OK reaches home as the finished centre would send it, and restart().resume()
        // reloads the tab, so the dot must stay off through both.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(R.mipmap.minetab_msg, shadowOf(dot.getBackground()).getCreatedFromResId());
    }

    private static View layoutFirstRow(RecyclerView list) {
        // A RecyclerView lays out no rows until it is measured and laid out; exact 1080 by 1920
        // specs give it room, so child 0 is the first bound row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static List<MessageCenterRes.MessageItem> serverMessages() {
        // Each call makes a fresh MessageApi request and waits until the callback stores a list. A
        // callback with a null list keeps the wait going until waitFor gives up.
        AtomicReference<List<MessageCenterRes.MessageItem>> items = new AtomicReference<>();
        new MessageApi().getMessages((success, list, msg) -> items.set(list));
        waitFor(() -> items.get() != null);
        return items.get();
    }
}
