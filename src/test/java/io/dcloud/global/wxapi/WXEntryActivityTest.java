/*
 * Checks how WXEntryActivity handles each kind of WeChat message, sending it through WeChat.send
 * and then inspecting what the listeners got, which activity was started and whether the entry
 * activity is finishing. listen() registers a fresh collecting listener with the static
 * dispatcher, and each test calls it before sending so that index 0 holds its own message.
 * ProcessMediator.isMultiProcess is static and set by one test, so @After resets it. The last test
 * reads the app id from the manifest's meta-data.
 */
package io.dcloud.global.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.ProcessMediator;
import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.global.MainActivity;
import io.dcloud.global.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Without this reset the static flag would stay true for later tests in the same run, and they
     * would broadcast as well.
     */
    @After
    public void singleProcess() {
        ProcessMediator.isMultiProcess = false;
    }

    /**
     * Package-private so WXPayEntryActivityTest in the same package can reuse it; listeners are
     * never removed, so each call adds one more to the dispatcher's list.
     */
    static List<Object> listen() {
        List<Object> got = new ArrayList<>();
        FeatureMessageDispatcher.registerListener(got::add);
        return got;
    }

    /**
     * Puts the text into WXAppExtendObject.extInfo inside a WXMediaMessage, the shape a
     * show-message request carries.
     */
    private static ShowMessageFromWX.Req showMessage(String extInfo) {
        WXAppExtendObject obj = new WXAppExtendObject();
        obj.extInfo = extInfo;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(obj);
        return req;
    }

    private static WXLaunchMiniProgram.Resp miniProgram(String extMsg) {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = extMsg;
        return resp;
    }

    @Test
    public void showMessageReopensTheAppWithItsText() {
        List<Object> got = listen();
        // Expected flow: the request is dispatched to listeners, the activity finishes, and
        // MainActivity is started with extInfo as WX_SHOW_MESSAGE and "miniProgram" as
        // __launcher__.
        WXEntryActivity activity = WeChat.send(WXEntryActivity.class, showMessage("hello from WeChat"));

        assertTrue(got.get(0) instanceof ShowMessageFromWX.Req);
        assertTrue(activity.isFinishing());
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("hello from WeChat", launch.getStringExtra("WX_SHOW_MESSAGE"));
        assertEquals("miniProgram", launch.getStringExtra("__launcher__"));
        // Building MainActivity from the captured intent checks that the text survives the hop
        // into the launcher's view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).create().get();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals("hello from WeChat", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void shareResultReachesListenersWithoutRelaunch() {
        List<Object> got = listen();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = "share1";
        WXEntryActivity activity = WeChat.send(WXEntryActivity.class, resp);

        SendMessageToWX.Resp received = (SendMessageToWX.Resp) got.get(0);
        assertEquals(SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL, received.errCode);
        assertEquals("share1", received.transaction);
        // A share response is expected only to reach listeners: nothing is started, the activity
        // finishes and both pending-transition animation ids stay 0.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(0, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void miniProgramReturnRelaunchesWithItsMessage() {
        // The response's extMsg plays the part extInfo plays for show-message, so the same two
        // extras are expected on the launcher intent.
        WXEntryActivity activity = WeChat.send(WXEntryActivity.class, miniProgram("from mini"));

        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals("from mini", launch.getStringExtra("WX_SHOW_MESSAGE"));
        assertEquals("miniProgram", launch.getStringExtra("__launcher__"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramReturnWithoutMessageDoesNotRelaunch() {
        // With an empty extMsg nothing should be started, yet the activity still finishes.
        WXEntryActivity activity = WeChat.send(WXEntryActivity.class, miniProgram(""));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiProcessBroadcastsRequestsAndResponses() {
        // Makes the activity also send local broadcasts; @After sets it back to false.
        ProcessMediator.isMultiProcess = true;
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        // The request arrives under the bare action, the response under the action with its
        // transaction appended: "tx1" gives "mediator_process_result_actiontx1", so the filter
        // must list both.
        IntentFilter filter = new IntentFilter("mediator_process_result_action");
        filter.addAction("mediator_process_result_actiontx1");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        WeChat.send(WXEntryActivity.class, showMessage("hi"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_AUTH_DENIED;
        resp.transaction = "tx1";
        WeChat.send(WXEntryActivity.class, resp);
        // LocalBroadcastManager delivers through a handler on the main looper, so queued
        // broadcasts reach the receiver only once the looper is idled; without this, heard would
        // still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        assertEquals("mediator_process_result_action", heard.get(0).getAction());
        // Each broadcast carries the message bundle under "result", with "style" telling a request
        // from a response; the SDK constructors taking that Bundle rebuild the objects so their
        // fields can be compared.
        Bundle request = heard.get(0).getBundleExtra("result");
        assertEquals("BaseReq", request.getString("style"));
        assertEquals("hi", ((WXAppExtendObject) new ShowMessageFromWX.Req(request).message.mediaObject).extInfo);
        assertEquals("mediator_process_result_actiontx1", heard.get(1).getAction());
        Bundle response = heard.get(1).getBundleExtra("result");
        assertEquals("BaseResp", response.getString("style"));
        SendMessageToWX.Resp passed = new SendMessageToWX.Resp(response);
        assertEquals(SendMessageToWX.Resp.ErrCode.ERR_AUTH_DENIED, passed.errCode);
        assertEquals("tx1", passed.transaction);
    }

    @Test
    public void appIdIsTheManifestMetaData() {
        // getMetaValue reads through a context set only by initAndroidResources, which
        // MainApplication.onCreate calls; the expected value is the WX_APPID meta-data in the
        // manifest.
        assertEquals("wx0123456789abcdef", AndroidResources.getMetaValue("WX_APPID"));
    }
}
