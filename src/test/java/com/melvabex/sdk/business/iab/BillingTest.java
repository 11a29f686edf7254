/*
 * Exercises InAppBillingAPI: pay listeners, result broadcasts, and how a server reply becomes a
 * launch of the payment plugin or of a WeChat or QQ client. performPay keeps the tags of its
 * latest call, and a later success or fail broadcast reports those tags to every PayObserver
 * registered with PayObserverManager, which holds listeners weakly. Host.nextActivity hands back
 * the next started activity intent, so each launch assertion consumes one. PaySandboxUtils
 * installs the pay module into the sandbox engine for a given user id and reinstalls it only when
 * the bundled version is higher.
 */
package com.melvabex.sdk.business.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.Host.app;
import static testsupport.Host.idle;
import static testsupport.Host.install;
import static testsupport.Host.nextActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.melvabex.sandbox.utilities.PackageManagerWrapper;
import com.melvabex.sdk.business.config.BizConfig;
import com.melvabex.sdk.business.config.BizConfigKeys;
import com.melvabex.sdk.business.eventcenter.EventAssistant;
import com.melvabex.sdk.business.eventcenter.EventThirdKey;
import com.melvabex.sdk.business.iab.domestic.PaySandboxUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A reply with rc 0 and a string data.orderInfo. The alipay path forwards that string
     * unchanged as jsonordercontents.
     */
    private static final String REPLY = "{\"rc\":0,\"data\":{\"orderInfo\":\"out_trade_no=7\"}}";

    private final List<String> results = new ArrayList<>();
    /**
     * Turns each callback into one string, so a whole sequence of callbacks can be compared in a
     * single assertion.
     */
    private final PayObserverManager.PayObserver observer = new PayObserverManager.PayObserver() {
        public void paySuccess(Bundle bundle) {
            results.add("success " + bundle.getString("PRODUCT_ID") + " " + bundle.getString("param_from_page") + " " + bundle.getString("orderId"));
        }

        public void payFail(Bundle bundle) {
            results.add("fail " + bundle.getString("PRODUCT_ID") + " " + bundle.getString("param_from_page"));
        }
    };

    private static Map<String, String> tags() {
        Map<String, String> params = new HashMap<>();
        params.put("param_task_tag", "gem-100");
        params.put("param_from_page", "shop");
        return params;
    }

    @Test
    public void payBroadcastsReachTheListenersWithTheLastPurchasesTags() {
        BizConfig.initThirdBizTask(app(), null);
        InAppBillingAPI.registerPayListener(observer);
        InAppBillingAPI.performPay(app(), "wechat", "{}", tags());
        // The success broadcast carries orderId o1. The listener gets PRODUCT_ID gem-100, taken
        // from param_task_tag, and param_from_page shop, both from the tags of the call above.
        app().sendBroadcast(new Intent("action_yyhudong_iplayalipay_success").putExtra("orderId", "o1"));
        // Lets the queued broadcast be delivered before the results are checked.
        idle();
        // Null tags replace the earlier ones, so the fail callback gets empty strings for both
        // values. That is where the two spaces in "fail  " come from.
        InAppBillingAPI.performPay(app(), "wechat", "{}", null);
        app().sendBroadcast(new Intent("action_yyhudong_iplayalipay_fail"));
        idle();
        assertEquals(List.of("success gem-100 shop o1", "fail  "), results);

        // Once unregistered, the observer must not receive the next broadcast, so the count stays
        // at 2.
        InAppBillingAPI.unRegisterPayListener(observer);
        app().sendBroadcast(new Intent("action_yyhudong_iplayalipay_fail"));
        idle();
        assertEquals(2, results.size());
    }

    @Test
    public void listenersAreHeldWeakly() {
        List<String> calls = new ArrayList<>();
        PayObserverManager.PayObserver dropped = new PayObserverManager.PayObserver() {
            public void paySuccess(Bundle bundle) {
                calls.add("dropped");
            }

            public void payFail(Bundle bundle) {
            }
        };
        // Watches the anonymous observer so the loop below can tell when it has been collected.
        WeakReference<Object> gone = new WeakReference<>(dropped);
        InAppBillingAPI.registerPayListener(dropped);
        InAppBillingAPI.registerPayListener(observer);
        dropped = null;
        // Up to 50 collections are requested because System.gc is only a request. The loop stops
        // as soon as the reference is cleared.
        for (int i = 0; i < 50 && gone.get() != null; i++) {
            System.gc();
        }
        // Only the field observer is still strongly reachable, so exactly one success entry is
        // expected.
        PayObserverManager.notifySuccess(new Bundle());
        assertEquals(List.of(), calls);
        assertEquals(1, results.size());
        // PayObserverManager is static, so the observer is removed to keep it out of later tests.
        InAppBillingAPI.unRegisterPayListener(observer);
    }

    @Test
    public void alipayLaunchesThePluginInTheEngine() {
        // Init is needed for the pay_start event to reach TCAgent. The list is then cleared so
        // that event sits at index 0.
        EventAssistant.eventActionThirdInit(app(), Map.of(EventThirdKey.TRACKER_ID, "t", EventThirdKey.TALKINGDATA_ID, "d",
                EventThirdKey.CHANNEL_ID, "c"));
        TCAgent.events.clear();
        // Installs the module for user 3, the same id that must come back as alt_user_id in the
        // launch intent.
        PaySandboxUtils.initPayPlugin(app(), 3);
        assertTrue(PaySandboxUtils.isInstallSandbox(PaySandboxUtils.PAY_MODULE_PACKAGENAME, app(), 3));
        // With rc 0 and alipay, the orderInfo string out_trade_no=7 is sent as jsonordercontents
        // to the plugin's MainActivity. A pay_start event carrying the tags is also recorded.
        InAppBillingAPI.performPay(app(), "alipay", REPLY, tags());
        Intent launch = nextActivity();
        assertEquals("com.melvabex.thirdbiz.MainActivity", launch.getComponent().getClassName());
        assertEquals("out_trade_no=7", launch.getStringExtra("jsonordercontents"));
        assertEquals("alipay", launch.getStringExtra("pay_type"));
        assertEquals(3, launch.getIntExtra("alt_user_id", -1));
        Map<?, ?> event = (Map<?, ?>) TCAgent.events.get(0).get("map");
        assertEquals("pay_start", event.get("param_task_action_type"));
        assertEquals("alipay", event.get("param_pay_platform"));
        assertEquals("gem-100", event.get("param_task_tag"));

        // rc other than 0, another platform, a bad reply: nothing is launched
        InAppBillingAPI.performPay(app(), "alipay", "{\"rc\":1,\"data\":{}}", null);
        InAppBillingAPI.performPay(app(), "qq", REPLY, null);
        InAppBillingAPI.performPay(app(), "alipay", "not json", null);
        // None of the three calls above started an activity.
        assertNull(nextActivity());
    }

    @Test
    public void weChatAndQqOrdersGoToTheirClients() {
        // The appId inside each orderInfo below matches the configured ids wx1 and qq1.
        BizConfig.initThirdBizTask(app(), Map.of(BizConfigKeys.WX_THIRD_ID, "wx1", BizConfigKeys.QQ_THIRD_ID, "qq1"));
        install(WXAPIFactory.WECHAT_PACKAGE);
        install(OpenApiFactory.QQ_PACKAGE);
        InAppBillingAPI.performPay(app(), "wechat", "{\"rc\":0,\"data\":{\"orderInfo\":{\"appId\":\"wx1\",\"prepayId\":\"p1\"}}}", null);
        assertEquals("p1", nextActivity().getStringExtra("wx_prepayId"));
        InAppBillingAPI.performPay(app(), "qq", "{\"rc\":0,\"data\":{\"orderInfo\":{\"appId\":\"qq1\",\"tokenId\":\"t1\","
                + "\"nonce\":\"n1\",\"bargainorId\":\"b1\",\"sig\":\"s1\"}}}", null);
        assertEquals("t1", nextActivity().getStringExtra("tokenId"));
    }

    @Test
    public void thePluginIsReinstalledOnlyWhenTheAssetIsNewer() throws Exception {
        // The first install for user 0 puts versionCode 7 into the engine.
        PaySandboxUtils.initPayPlugin(app(), 0);
        PackageManagerWrapper engine = new PackageManagerWrapper(app());
        PackageInfo installed = engine.getPackageInfo(PaySandboxUtils.PAY_MODULE_PACKAGENAME, 0);
        assertEquals(7, installed.versionCode);
        PaySandboxUtils.initPayPlugin(app(), 0);
        // Same object: because the installed version equals the bundled one, the second init
        // leaves the package untouched.
        assertSame(installed, engine.getPackageInfo(PaySandboxUtils.PAY_MODULE_PACKAGENAME, 0));
        // The engine hands back its own record, so lowering it to 6, below the bundled 7, makes
        // the next init reinstall and yields a new PackageInfo.
        installed.versionCode = 6;
        PaySandboxUtils.initPayPlugin(app(), 0);
        assertNotSame(installed, engine.getPackageInfo(PaySandboxUtils.PAY_MODULE_PACKAGENAME, 0));
    }
}
