/*
 * Receives WeChat payment callbacks through the inherited payment callback activity.
 */
package io.dcloud.global.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
