/*
 * Logs in as necro at the graveyard's position and opens graveyard 1. It sends one line by button
 * and one by Enter. It then posts a third line as user 2 straight to graveyard.php over HTTP, the
 * way a second phone would. After the refresh, the chat must show the seeded line and the three
 * new ones in order, with the input emptied.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** Lines sent by button or Enter, and another player's line, are in the graveyard's chat after its refresh. */
@RunWith(RobolectricTestRunner.class)
public class GraveyardChatTest {
    @Test
    public void sentLinesAndOtherPlayersLinesShowAfterTheRefresh() throws Exception {
        Host.login("necro", "necro123");
        Host.moveTo(52.5206, 13.4054);
        Host.pass(Duration.ofSeconds(20));
        Host.tap("graveyard<:>1");

        EditText input = Host.activity.findViewById(R.id.etxtChatInput);
        input.setText("Hello");
        // Host.click settles, so this send request has already run before the next click.
        Host.click(R.id.btnGraveyardSend);
        Host.activity.findViewById(R.id.btnGraveyardSend).performClick();
        // A second click right away must not queue a request; the expected chat below holds Hello
        // only once.
        assertFalse(Host.executor.hasQueuedTasks());
        input.setText("Anyone here?");
        // Enter is sent as a full key press, down and then up, as a keyboard delivers it.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.settle();

        // lich writes from his own phone
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        HttpURLConnection lich = (HttpURLConnection) new URL(Necromancy.getGameDir() + "graveyard.php").openConnection();
        lich.setDoOutput(true);
        // The key and the URL-encoded sdate come from the same formatted time string, so they
        // always match; user_id 2 is the player shown as lich in the chat.
        lich.getOutputStream().write(("action=addchat&user_id=2&graveyard_id=1&text=Go+away&key=" + Necromancy.getSHA512SecureKey(date)
                + "&sdate=" + URLEncoder.encode(date, "UTF-8")).getBytes());
        // HttpURLConnection only sends the body and waits for the answer once the input stream is
        // opened, so this line is what delivers the line.
        lich.getInputStream().close();

        // Fifteen seconds of looper time let the graveyard's chat refresh fetch the line posted
        // outside the app.
        Host.pass(Duration.ofSeconds(15));
        assertEquals("lich: These graves are mine.\nnecro: Hello\nnecro: Anyone here?\nlich: Go away\n",
                ((TextView) Host.activity.findViewById(R.id.txtChatOutput)).getText().toString());
        assertEquals("", input.getText().toString());
    }
}
