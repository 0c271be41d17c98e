package io.dcloud.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays WeChat's part for the example and the tests: forms its intent with the SDK's own sender
 * and starts the callback activity with it, as Android would.
 */
public final class WeChat {

    /**
     * The same value goes into the SDK's args and into the extra below, so the SDK's token check
     * passes.
     */
    private static final String TOKEN = "com.tencent.mm.openapi.token";

    private WeChat() {
    }

    public static <T extends Activity> T send(Class<T> activity, BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return send(activity, bundle);
    }

    public static <T extends Activity> T send(Class<T> activity, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return send(activity, bundle);
    }

    private static <T extends Activity> T send(Class<T> activity, Bundle bundle) {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = activity.getName();
        args.token = TOKEN;
        args.bundle = bundle;
        // Under Robolectric this only records the intent; nothing is created until buildActivity
        // below.
        MMessageActV2.send(app, args);
        // The intent MMessageActV2 started; it is null if nothing was started, and then putExtra
        // fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The SDK's handleIntent takes only intents that carry WeChat's token.
        intent.putExtra("wx_token_key", TOKEN);
        // create() runs onCreate, so the callback has handled the message before this returns.
        return Robolectric.buildActivity(activity, intent).create().get();
    }
}
