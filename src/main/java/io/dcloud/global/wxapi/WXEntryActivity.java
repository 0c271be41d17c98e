/*
 * Receives WeChat open SDK callbacks through the inherited callback activity.
 */
package io.dcloud.global.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
