/*
 * Drives both callback activities from one test method and prints what follows instead of
 * asserting it, so the run fails only if a step throws. A listener registered first prints each
 * message the dispatcher hands on, the show-message request is followed to the launcher intent and
 * into MainActivity's view, and a pay response is sent last.
 */
package io.dcloud.global;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.global.wxapi.WXEntryActivity;
import io.dcloud.global.wxapi.WXPayEntryActivity;

/**
 * The example: does WeChat's part once for each callback activity and prints what the app did.
 * Run with: mvn -B -q test -Dtest=WeChatExample -Dmessage="your text"
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatExample {

    @Test
    public void run() {
        // Registered before any send so it sees both messages below; a PayResp prints its three
        // fields, anything else only its class name.
        FeatureMessageDispatcher.registerListener(msg -> {
            if (msg instanceof PayResp) {
                PayResp pay = (PayResp) msg;
                System.out.println("listener got PayResp: errCode=" + pay.errCode
                        + " prepayId=" + pay.prepayId + " extData=" + pay.extData);
            } else {
                System.out.println("listener got " + msg.getClass().getName());
            }
        });

        WXAppExtendObject obj = new WXAppExtendObject();
        // The -Dmessage property replaces the default, and the run prints that text back from both
        // the launcher intent and the view.
        obj.extInfo = System.getProperty("message", "Hello from WeChat");
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(obj);
        WXEntryActivity entry = WeChat.send(WXEntryActivity.class, req);
        Intent launch = shadowOf(entry).getNextStartedActivity();
        System.out.println("launcher started: " + launch.getComponent().getClassName()
                + " WX_SHOW_MESSAGE=" + launch.getStringExtra("WX_SHOW_MESSAGE")
                + " __launcher__=" + launch.getStringExtra("__launcher__"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        // MainActivity sets a single TextView as its content, so it is child 0 of
        // android.R.id.content.
        ViewGroup content = main.findViewById(android.R.id.content);
        System.out.println("launcher shows: " + ((TextView) content.getChildAt(0)).getText());

        PayResp pay = new PayResp();
        pay.errCode = PayResp.ErrCode.ERR_OK;
        pay.prepayId = "wx201410272009395522657a690389285100";
        pay.extData = "order-42";
        // The returned activity is unused: the pay result shows up only through the listener's
        // printed line.
        WeChat.send(WXPayEntryActivity.class, pay);
    }
}
