/*
 * Checks that a pay result sent to WXPayEntryActivity reaches dispatcher listeners with errCode,
 * prepayId and extData intact, and that the activity finishes without starting anything.
 */
package io.dcloud.global.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.dcloud.global.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResultReachesListeners() {
        // Reuses WXEntryActivityTest's helper; registering before the send makes index 0 this
        // test's PayResp.
        List<Object> got = WXEntryActivityTest.listen();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = "wx201410272009395522657a690389285100";
        resp.extData = "order-42";
        WXPayEntryActivity activity = WeChat.send(WXPayEntryActivity.class, resp);

        PayResp received = (PayResp) got.get(0);
        assertEquals(PayResp.ErrCode.ERR_USER_CANCEL, received.errCode);
        assertEquals("wx201410272009395522657a690389285100", received.prepayId);
        assertEquals("order-42", received.extData);
        assertTrue(activity.isFinishing());
        // Unlike show-message and mini-program results, a pay result is not expected to reopen the
        // launcher.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
