/*
 * Builds AccountAssistantActivity against a StubServer and takes one account through its whole
 * life. The empty hint shows, four bottom pickers choose the game and its area, and saving lists
 * the entry and stores it. Confirming a delete then empties the list and the store and broadcasts
 * the deleted game's id. pick and findRow find a picker row by its text in the latest dialog's
 * RecyclerView.
 */
package com.lornelia.cloud.app.accountassistant;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.server.StubServer;

/** The account assistant lists, adds (with its area) and deletes game accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountAssistantJobTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        StandIn.stop(server);
    }

    @Test
    public void addsAnAccountWithItsAreaListsItAndDeletesIt() {
        AccountAssistantActivity screen = Robolectric.buildActivity(AccountAssistantActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.account_assistant_list);
        // With nothing saved, the empty view must show.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.account_assistant_empty).getVisibility());

        screen.findViewById(R.id.account_assistant_add).performClick();
        // Each pick waits for the next picker to open, so the four choices run in order: game,
        // then three area levels.
        pick("星海征途");
        pick("电信区");
        pick("华南大区");
        pick("南风一服");
        assertEquals("电信区 / 华南大区 / 南风一服",
                ((TextView) screen.findViewById(R.id.account_assistant_area)).getText().toString());
        ((EditText) screen.findViewById(R.id.account_assistant_account)).setText("player01");
        ((EditText) screen.findViewById(R.id.account_assistant_password)).setText("pw-01");
        screen.findViewById(R.id.account_assistant_save).performClick();

        // Saving is checked right after the click with no waitFor; the list row joins game,
        // account and area with two spaces.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("星海征途  player01  电信区 / 华南大区 / 南风一服", list.getAdapter().getItem(0));
        List<GameAccountInfo> saved = AccountAssistantUtils.getGameAccounts(screen);
        // The stored record must carry game code 101, the password as typed, and region flag 1.
        assertEquals(101, saved.get(0).getGcode());
        assertEquals("pw-01", saved.get(0).getGpasswd());
        assertEquals(1, saved.get(0).getIs_region());

        // Clicking the first row opens a confirm dialog; idling lets it show before its positive
        // button is pressed.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, list.getAdapter().getCount());
        assertTrue(AccountAssistantUtils.getGameAccounts(screen).isEmpty());
        Intent sent = null;
        // Scans every sent broadcast and keeps the last one with the delete action; its game id
        // extra must be 101, and it reads 0 if missing.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lornelia.cloud.ACCOUNT_ASSISTANT_DELETE_ACTION".equals(i.getAction())) sent = i;
        }
        assertNotNull(sent);
        assertEquals(101, sent.getIntExtra("key_intent_select_game_id", 0));
    }

    /** Waits for the latest bottom picker to list name and taps that row. */
    private static void pick(final String name) {
        // A one-element array lets the lambda hand the found row out, since captured locals must
        // be effectively final.
        final View[] row = new View[1];
        // Polls until the newest dialog shows a row with the name, since the picker may not be
        // open yet when pick is called.
        waitFor(() -> (row[0] = findRow(ShadowDialog.getLatestDialog(), name)) != null);
        row[0].performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View findRow(Dialog dialog, String name) {
        // Returns null for no dialog, a hidden one or one without the list, so waitFor keeps
        // polling.
        if (dialog == null || !dialog.isShowing()) return null;
        RecyclerView rows = dialog.findViewById(R.id.dialog_bottom_select_id_recyclerview);
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.item_bottom_select_dialog_content);
            if (text != null && name.equals(text.getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }
}
