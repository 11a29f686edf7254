/*
 * Robolectric tests that drive the payment paths end to end: the third-party helper route
 * (ThirdPayHelperApi, ThirdHelperActivity, ThirdBizService), direct PayApi calls, PayActivity, and
 * PayProvider. A local BoxServer is started once per class and published through the
 * box.server.url system property, so order creation has a backend. Results reach the tests through
 * an Observer registered on the PayObserveManager singleton, which is cleared after every test.
 * The Host helpers nextActivity and runNextService take the next intent the app started, so each
 * test must consume started activities and services in the order the code under test issues them.
 */
package com.melvabex.ggpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Host.answerWeChat;
import static testsupport.Host.app;
import static testsupport.Host.await;
import static testsupport.Host.install;
import static testsupport.Host.nextActivity;
import static testsupport.Host.runNextService;
import static testsupport.Host.startForResult;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.ixtatec.assistant.common.config.CommonConfig;
import com.melvabex.ggpay.domesticpay.PayActivity;
import com.melvabex.ggpay.domesticpay.PayObserveManager;
import com.melvabex.ggpay.pay.PayApi;
import com.melvabex.third.biz.ThirdBizService;
import com.melvabex.third.biz.ThirdPayHelperApi;
import com.melvabex.third.biz.config.ThirdBizConfig;
import com.melvabex.thirdbiz.MainActivity;
import com.melvabex.thirdbiz.ThirdHelperActivity;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.FutureTask;

import box.BoxServer;
import yyhd.com.iplayalipay.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Shared by every test; it exists only between startBox and stopBox, so tests depend on the
     * class-level setup having run.
     */
    private static BoxServer box;

    /** The caller's plugin provider, answering with its call and device info. */
    public static class PluginProvider extends ContentProvider {
        /**
         * Ignores method, arg and extras and always returns the same two JSON strings.
         * payProviderCreatesOrdersAndPays later reads uid "u1" back from the order the box stored,
         * which shows that callInfo from this provider reaches the server.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle info = new Bundle();
            info.putString("callInfo", "{\"uid\":\"u1\"}");
            info.putString("deviceInfo", "{\"model\":\"robo\"}");
            return info;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the other overrides do nothing
         * and exist because ContentProvider declares them abstract.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Codes are kept in arrival order, so comparing with List.of checks both the values and how
     * many results were delivered.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Casts the notification argument to Bundle and reads KEY_PAY_RESULT_CODE; a notification with
     * any other argument type would throw ClassCastException inside notifyObservers.
     */
    private final Observer recorder = (o, arg) -> results.add(((Bundle) arg).getInt(PayObserveManager.KEY_PAY_RESULT_CODE));
    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * MainActivity as the caller of its pay requests.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @BeforeClass
    public static void startBox() throws Exception {
        box = new BoxServer(0, 1);
        // The URL is set before any test runs, so pay code that reads box.server.url finds this
        // server.
        System.setProperty("box.server.url", box.url());
    }

    @AfterClass
    public static void stopBox() {
        box.stop();
        // Clearing the property keeps later test classes from seeing a server that has already
        // stopped.
        System.clearProperty("box.server.url");
    }

    @After
    public void leave() {
        // PayObserveManager is a singleton, so without this a recorder from one test would also
        // collect results from the next.
        PayObserveManager.getInstance().deleteObservers();
    }

    /**
     * Pairs up alternating key and value strings, e.g. bundle("platform", "qq", "appId", "q1")
     * gives two entries. An odd number of arguments throws ArrayIndexOutOfBoundsException on the
     * last key, and a repeated key keeps the later value.
     */
    private static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void weChatPayThroughTheHelperReachesTheHostsPayObserveManager() {
        // WeChat is installed first, so the helper goes on to the WeChat request instead of
        // reporting a missing client.
        install(WXAPIFactory.WECHAT_PACKAGE);
        ThirdPayHelperApi.pay(main, bundle("platform", "wechat", "appId", "wx1", "prepayId", "p1", "partnerId", "m1",
                "packageValue", "Sign=WXPay", "nonceStr", "n1", "timeStamp", "100", "sign", "s1"));
        // The first started activity is the helper launch, and the test expects it to carry
        // actionCode 3.
        Intent helperIntent = nextActivity();
        assertEquals(3, helperIntent.getIntExtra("actionCode", -1));
        // Starts the helper as if main had started it for a result; the helper then starts the
        // WeChat request, which carries prepayId p1 as wx_prepayId.
        ActivityController<ThirdHelperActivity> helper = startForResult(main, ThirdHelperActivity.class, helperIntent);
        Intent request = nextActivity();
        assertEquals("p1", request.getStringExtra("wx_prepayId"));

        // A fresh PayResp with no errCode set is expected to end as SUCCESS, unlike the cancelled
        // answer in weChatPayAnswersAndMissingClients.
        PayResp resp = new PayResp();
        answerWeChat(WXPayEntryActivity.class, resp);
        // Answering through WXPayEntryActivity finishes the helper. The result then travels on
        // through ThirdBizService, which the test runs by hand once the recorder is in place.
        assertTrue(helper.get().isFinishing());
        helper.destroy();

        // The recorder is added only after the helper is gone, so the single expected entry has to
        // come from the service run that follows.
        PayObserveManager.getInstance().addObserver(recorder);
        runNextService(ThirdBizService.class);
        assertEquals(List.of(PayResult.SUCCESS), results);
    }

    @Test
    public void helperSendsOnePayResultWhenWeChatIsMissing() {
        ThirdPayHelperApi.pay(main, bundle("platform", "wechat", "appId", "wx1"));
        ThirdHelperActivity helper = startForResult(main, ThirdHelperActivity.class, nextActivity()).get();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.isFinishing());

        // this app is also the caller: its service passes the result on while the helper is still alive
        PayObserveManager.getInstance().addObserver(recorder);
        // Running the queued ThirdBizService delivers the missing-client code to the observer.
        runNextService(ThirdBizService.class);
        assertEquals(List.of(PayResult.UNINSTALL_PAY_PLATFORM), results);
        // No second service start is queued, so the missing-client result goes out exactly once.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void weChatPayAnswersAndMissingClients() {
        // Registered before answering, because WXPayEntryActivity reports straight to
        // PayObserveManager.
        PayObserveManager.getInstance().addObserver(recorder);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        // The cancelled answer (errCode -2) is expected to map to FAIL, which becomes the first
        // entry.
        answerWeChat(WXPayEntryActivity.class, cancelled);
        assertEquals(List.of(PayResult.FAIL), results);

        // WeChat missing
        PayApi.pay(main, bundle("platform", "wechat", "appId", "wx1"));
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Index 1 is the entry after the FAIL from the cancelled answer.
        assertEquals(PayResult.UNINSTALL_PAY_PLATFORM, (int) results.get(1));
    }

    @Test
    public void qqPayGoesStraightToPayApiAndQq() {
        PayObserveManager.getInstance().addObserver(recorder);
        // The same Bundle is reused and changed by the later steps, so their order matters.
        Bundle order = bundle("platform", "qq", "appId", "q1", "tokenId", "t1", "nonce", "n1", "bargainorId", "b1", "sig", "s1");
        // QQ missing
        ThirdPayHelperApi.pay(main, order);
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // Without the QQ client the code is reported at once through PayObserveManager, with no
        // helper activity.
        assertEquals(List.of(PayResult.UNINSTALL_PAY_PLATFORM), results);

        install(OpenApiFactory.QQ_PACKAGE);
        ThirdPayHelperApi.pay(main, order);
        Intent request = nextActivity();
        assertEquals(OpenApiFactory.QQ_PACKAGE, request.getPackage());
        assertEquals("t1", request.getStringExtra("tokenId"));
        // The callback scheme is "qwallet" followed by the appId, so appId "q1" gives "qwalletq1".
        assertEquals("qwalletq1", request.getStringExtra("callbackScheme"));

        // params that QQ's checkParams refuses
        order.remove("tokenId");
        ThirdPayHelperApi.pay(main, order);
        // The refused parameters produce the same UNINSTALL_PAY_PLATFORM code as a missing client,
        // as the second recorded entry.
        assertEquals(PayResult.UNINSTALL_PAY_PLATFORM, (int) results.get(1));

        // the host asks for QQ pay through the helper
        ThirdBizConfig.initUserPlugin(true, true, true, true);
        // initUserPlugin changes global configuration. With the last flag true, QQ pay goes
        // through the helper activity with ThirdBizService.PAY, and the finally block sets the
        // flag back to false so later tests take the direct route again.
        try {
            ThirdPayHelperApi.pay(main, order);
            assertEquals(ThirdBizService.PAY, nextActivity().getIntExtra("actionCode", -1));
        } finally {
            ThirdBizConfig.initUserPlugin(true, true, true, false);
        }
    }

    /**
     * Launches PayActivity with the given extraData, waits until it finishes on its own, and
     * returns its result intent. Every outcome, failures included, is expected to come back as
     * RESULT_OK, with the pay outcome carried in KEY_PAY_RESULT_CODE.
     */
    private Intent payActivityResult(Bundle extraData) throws InterruptedException {
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class,
                new Intent(app(), PayActivity.class).putExtra("extraData", extraData)).setup();
        // The activity is not finished when setup returns, so the test polls isFinishing instead
        // of checking right away.
        await(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        return shadowOf(controller.get()).getResultIntent();
    }

    @Test
    public void payActivityPaysWithAlipayAndFinishesWithTheCode() throws Exception {
        Bundle order = bundle("platform", "alipay", "orderInfo", "out_trade_no=1");
        // With no Alipay status queued the order ends as FAIL. After queuing "9000", the same
        // order ends as SUCCESS.
        assertEquals(PayResult.FAIL, payActivityResult(order).getIntExtra(PayObserveManager.KEY_PAY_RESULT_CODE, 1));
        PayTask.setNextResultStatus("9000");
        assertEquals(PayResult.SUCCESS, payActivityResult(order).getIntExtra(PayObserveManager.KEY_PAY_RESULT_CODE, 1));
        // empty order string: not attempted
        PayTask.setNextResultStatus("9000");
        // Even with "9000" queued, a missing orderInfo ends as FAIL.
        assertEquals(PayResult.FAIL, payActivityResult(bundle("platform", "alipay"))
                .getIntExtra(PayObserveManager.KEY_PAY_RESULT_CODE, 1));
        // The queued status is cleared so the cases below run without one.
        PayTask.setNextResultStatus(null);
        // An unsupported platform gives PARAMS_ERROR, while a null extraData gives FAIL.
        assertEquals(PayResult.PARAMS_ERROR, payActivityResult(bundle("platform", "unionpay"))
                .getIntExtra(PayObserveManager.KEY_PAY_RESULT_CODE, 1));
        assertEquals(PayResult.FAIL, payActivityResult(null).getIntExtra(PayObserveManager.KEY_PAY_RESULT_CODE, 1));
    }

    /** Calls PayProvider off the main thread and plays the system that starts PayActivity. */
    private Bundle callProvider(String method, Bundle extras) throws Exception {
        // A new PayProvider is set up on every call, so calls share no provider instance.
        PayProvider provider = Robolectric.setupContentProvider(PayProvider.class, "yyhd.com.iplayalipay.pay");
        // The caller's plugin provider is registered under an authority that starts with the
        // package name passed in KEY_PAY_PROXY_PACKAGE_NAME on the next line ("caller.pkg").
        Robolectric.setupContentProvider(PluginProvider.class, "caller.pkg.plugin.PluginProvider");
        extras.putString(PayProvider.KEY_PAY_PROXY_PACKAGE_NAME, "caller.pkg");
        // The call runs on its own thread because PayProvider refuses the UI thread, as
        // payProviderFailuresStillReturn shows.
        FutureTask<Bundle> call = new FutureTask<>(() -> provider.call(method, null, extras));
        Thread thread = new Thread(call);
        thread.start();
        // Spins in 5 ms steps until the worker blocks (WAITING) or ends. Only then has the
        // provider started PayActivity, so nextActivity can find its intent. A worker that neither
        // blocks nor ends keeps this loop going forever.
        while (thread.getState() != Thread.State.WAITING && !call.isDone()) {
            Thread.sleep(5);
        }
        // Plays the system by building PayActivity from the intent the provider started. This lets
        // the blocked call finish.
        Robolectric.buildActivity(PayActivity.class, nextActivity()).setup();
        await(call::isDone);
        // get rethrows any exception thrown inside provider.call, wrapped in ExecutionException.
        return call.get();
    }

    @Test
    public void payProviderCreatesOrdersAndPays() throws Exception {
        Bundle order = callProvider(PayProvider.METHOD_CREATE_ORDERINFO,
                bundle(PayProvider.KEY_PAY_PLATFORM, "wechat", PayProvider.KEY_PAY_BODY, "gems", PayProvider.KEY_PAY_OUTORDER_ID, "g1"));
        // The order string from the box contains "prepay-". Exactly one order is stored, and it
        // carries the uid from PluginProvider's callInfo.
        assertTrue(order.getString("orderInfo").contains("prepay-"));
        assertEquals(1, box.orders().size());
        assertEquals("u1", box.orders().values().iterator().next().getAsJsonObject("callInfo").get("uid").getAsString());

        PayTask.setNextResultStatus("9000");
        Bundle paid = callProvider(PayProvider.METHOD_PAY, bundle(PayProvider.KEY_PAY_PLATFORM, "alipay"));
        assertEquals(PayResult.SUCCESS, paid.getInt(PayProvider.KEY_PAY_RESULT_CODE, 1));

        PayTask.setNextResultStatus("9000");
        // METHOD_PAY_WITH_PARAMS takes the order as a JSON string under KEY_PAY_ORDER_INFO instead
        // of creating one through the box.
        Bundle withParams = callProvider(PayProvider.METHOD_PAY_WITH_PARAMS, bundle(PayProvider.KEY_PAY_PLATFORM, "alipay",
                PayProvider.KEY_PAY_ORDER_INFO, "{\"orderInfo\":\"out_trade_no=2\"}"));
        assertEquals(PayResult.SUCCESS, withParams.getInt(PayProvider.KEY_PAY_RESULT_CODE, 1));
    }

    @Test
    public void payProviderFailuresStillReturn() throws Exception {
        // Each failure still comes back as a result: pay on an unsupported platform gives
        // CREATE_ORDER_FAIL, order creation for it gives a null Bundle, and unparsable order JSON
        // gives PARAMS_ERROR.
        assertEquals(PayResult.CREATE_ORDER_FAIL, callProvider(PayProvider.METHOD_PAY,
                bundle(PayProvider.KEY_PAY_PLATFORM, "unionpay")).getInt(PayProvider.KEY_PAY_RESULT_CODE, 1));
        assertNull(callProvider(PayProvider.METHOD_CREATE_ORDERINFO, bundle(PayProvider.KEY_PAY_PLATFORM, "unionpay")));
        assertEquals(PayResult.PARAMS_ERROR, callProvider(PayProvider.METHOD_PAY_WITH_PARAMS,
                bundle(PayProvider.KEY_PAY_PLATFORM, "alipay", PayProvider.KEY_PAY_ORDER_INFO, "not json"))
                .getInt(PayProvider.KEY_PAY_RESULT_CODE, 1));
        try {
            // Called directly on the test's main thread, without callProvider's worker thread, so
            // the UI-thread check throws.
            Robolectric.setupContentProvider(PayProvider.class, "yyhd.com.iplayalipay.pay").call(PayProvider.METHOD_PAY, null, new Bundle());
            fail();
        } catch (RuntimeException e) {
            assertEquals("Can not run on UI thread", e.getMessage());
        }
    }
}
