/*
 * Subclasses the push SDK's PushService without adding or overriding anything, so all behavior is
 * the parent's.
 */
package com.jalretec.translate.push;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
