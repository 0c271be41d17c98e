package io.dcloud.feature.payment.weixin;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * WeChat Pay's callback: a pay result is a response like any other, so all handling is
 * inherited.
 */
public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
