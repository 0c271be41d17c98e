/*
 * Receives WeChat open SDK callbacks in a short-lived activity. onCreate builds an API object from
 * the WX_APPID meta value and hands it the launching intent, which leads to onReq or onResp. Each
 * callback first passes the object to the feature message dispatcher. For some mini-program types
 * it relaunches the host app with WeChat data. In multi-process mode it also rebroadcasts the
 * object as a bundle over a local broadcast, then the activity finishes.
 */
package io.dcloud.share.mm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.dcloud.ProcessMediator;
import io.dcloud.common.DHInterface.FeatureMessageDispatcher;
import io.dcloud.common.adapter.util.AndroidResources;

public class AbsWXCallbackActivity extends Activity implements
        IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = AndroidResources.getMetaValue("WX_APPID");
        // Failures are only printed; then neither callback runs and nothing here calls finish().
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, appid, false);
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        //由微信发起的请求
        FeatureMessageDispatcher.dispatchMessage(req);
        // goToMsg casts to ShowMessageFromWX.Req without checking, so it relies on this type test.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            //跳转到应用
            goToMsg(req);
        }

        // The action is the fixed prefix plus the transaction when one is set, e.g. transaction
        // "abc" gives "mediator_process_result_actionabc". The "style" extra tells a receiver
        // whether the bundle holds a request or a response.
        if (ProcessMediator.isMultiProcess) {
            Intent intent = new Intent();
            String action = "mediator_process_result_action";
            if (!TextUtils.isEmpty(req.transaction)) {
                action += req.transaction;
            }
            intent.setAction(action);
            Bundle bundle = new Bundle();
            bundle.putString("style", "BaseReq");
            req.toBundle(bundle);
            intent.putExtra("result", bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        finish();
    }


    /**
     * Opens the app's own launch intent carrying the extInfo of the app-extend message under
     * WX_SHOW_MESSAGE, with "__launcher__" set to "miniProgram".
     */
    private void goToMsg(BaseReq req) {
        ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
        WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
        launchIntent.putExtra("WX_SHOW_MESSAGE", obj.extInfo);
        launchIntent.putExtra("__launcher__", "miniProgram");
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(launchIntent);
    }

    /**
     * Relaunches the app the same way with the mini-program's extMsg, but does nothing when extMsg
     * is null or empty.
     */
    private void goToMsg(BaseResp resp) {
        WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
        String extraData = launchMiniProResp.extMsg;
        if (TextUtils.isEmpty(extraData)) return;
        PackageManager pm = getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());
        launchIntent.putExtra("WX_SHOW_MESSAGE", extraData);
        launchIntent.putExtra("__launcher__", "miniProgram");
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        startActivity(launchIntent);
    }

    @Override
    public void onResp(BaseResp resp) {
        //应用向微信发送分享之后调起的回调
        FeatureMessageDispatcher.dispatchMessage(resp);
        // The cast inside goToMsg(BaseResp) depends on this launch-mini-program type check.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            //调起小程序之后，返回开发者的App
            goToMsg(resp);
        }

        if (ProcessMediator.isMultiProcess) {
            Intent intent = new Intent();
            String action = "mediator_process_result_action";
            if (!TextUtils.isEmpty(resp.transaction)) {
                action += resp.transaction;
            }
            intent.setAction(action);
            Bundle bundle = new Bundle();
            bundle.putString("style", "BaseResp");
            resp.toBundle(bundle);
            intent.putExtra("result", bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Zero for both animations makes the activity close without a visible transition.
        overridePendingTransition(0, 0);
        finish();
    }
}
