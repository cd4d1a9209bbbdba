/*
 * Checks the codes ShuMaMeter derives from a card made of cardId, gasAmount, times and cardStatus.
 * The pay code must be eight digits and must change with times or gasAmount. writeNewCard must
 * answer 0000. For status 2 its unlock text joins parts with |, where the second part equals the
 * status-0 unlock and the third equals the pay code. For status 3 the unlock text has three
 * eight-digit parts.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ShuMaMeterTest {

    private final ShuMaMeter meter = new ShuMaMeter();

    private JSONObject card(int cardStatus, int gasAmount, int times) {
        return new JSONObject().put("cardId", "130563").put("gasAmount", gasAmount).put("times", times).put("cardStatus", cardStatus);
    }

    //购气码、设置码、换卡与解锁码
    @Test
    public void codes() {
        String pay = meter.writeGasCard(card(0, 44, 30)).getString("payCode");
        assertTrue(pay.matches("\\d{8}"));
        assertNotEquals(pay, meter.writeGasCard(card(0, 44, 31)).getString("payCode"));
        assertNotEquals(pay, meter.writeGasCard(card(0, 45, 30)).getString("payCode"));

        JSONObject set = meter.writeNewCard(card(0, 44, 30));
        JSONObject renew = meter.writeNewCard(card(2, 44, 30));
        assertEquals("0000", set.getString("reCode"));
        assertEquals("0000", renew.getString("reCode"));
        // The separator is escaped because split takes a regular expression and a bare | would
        // match the empty string.
        String[] parts = renew.getString("unlock").split("\\|");
        assertEquals(set.getString("unlock"), parts[1]);
        assertEquals(pay, parts[2]);

        String unlock = meter.writeNewCard(card(3, 44, 3)).getString("unlock");
        // Passing unlock as the message shows the actual value when the pattern check fails.
        assertTrue(unlock, unlock.matches("\\d{8}\\|\\d{8}\\|\\d{8}"));
    }
}
