/*
 * Tests paying through Q1SdkHelper.pay under Robolectric, with SdkRoutes billing answering unpaid
 * unless an order is marked paid. start launches the SDK with payAuthenticate overridden, and
 * loginAccount signs in an account that has no real name yet. payAndClosePage chooses Alipay,
 * opens the FreeActivity pay page built from the started intent, closes it, and waits for one more
 * payment result. ReportRoutes is read for the payBegin, payCancel and payEnd reports.
 */
package com.q1.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.prirarel.sdk.Q1SdkHelper;
import com.q1.sdk.callback.DefaultAuthCallback;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.dialog.PayMethodDialog;
import com.q1.sdk.dialog.RealNameAuthDialog;
import com.q1.sdk.dialog.VisitorFreeHintDialog;
import com.q1.sdk.free.FreeActivity;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.network.AesUtils;
import com.q1.sdk.network.ApiClient;
import com.q1.sdk.widget.LineEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.ReportRoutes;
import stub.server.SdkRoutes;

/** Q1PlatformSDK.pay as Q1SdkHelper.pay builds it, against the stand-in server's billing that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    /**
     * The same number verifies through the API in one test and through RealNameAuthDialog in
     * another, and both lead to an adult user.
     */
    private static final String ADULT_ID = "110101199001011234";

    private Activity activity;
    private SdkTestSupport.RecordingCallback callback;

    /** Launches and initialises the SDK, the app setting payAuthenticate (minor pay switch) given. */
    private void start(int payAuthenticate) {
        activity = SdkTestSupport.launch();
        SdkRoutes.setting("payAuthenticate", payAuthenticate);
        callback = SdkTestSupport.init(activity);
    }

    /** Signs in to an account the stand-in holds (no real name yet: a minor to the pay check). */
    private void loginAccount(String name) {
        SdkRoutes.addAccount(name, "pass1234", null);
        // Counting from the current size lets this wait work after an earlier login in the same
        // test, as in the guest test.
        int before = callback.logins.size();
        ApiClient.accountLogin(name, AesUtils.encrypt("pass1234"), new DefaultLoginCallback(name, "pass1234", 2));
        SdkTestSupport.pumpUntil("login", () -> callback.logins.size() > before);
    }

    private void pay(String orderNo) {
        // The arguments map onto order fields: 7 to serverid, role-1 to actorid, user-1 to UserID,
        // 6 to PayNum, gem60 to OrderItem, the sign to OrderSign and payload-1 to
        // developerPayload.
        Q1SdkHelper.pay(7, "role-1", "user-1", orderNo, "6", "gem60", "sign-" + orderNo, "payload-1", "CNY");
    }

    /** Pays by Alipay, opens the pay page and closes it; returns the page's URL. */
    private String payAndClosePage(String orderNo, boolean markPaid) {
        pay(orderNo);
        SdkTestSupport.awaitDialog(PayMethodDialog.class);
        SdkTestSupport.click(R.id.ll_alipay);
        SdkTestSupport.pumpUntil("pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeActivity.class.getName(), intent.getComponent().getClassName());
        // The pay page is built from the intent the SDK started, and its WebView's last loaded URL
        // is returned.
        FreeActivity page = Robolectric.buildActivity(FreeActivity.class, intent).setup().get();
        String url = shadowOf(SdkTestSupport.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        if (markPaid) {
            // The order is marked paid before the page closes, because closing the page is what
            // produces the payment result.
            SdkRoutes.markPaid(orderNo);
        }
        int before = callback.payments.size();
        page.finish();
        SdkTestSupport.pumpUntil("payment result", () -> callback.payments.size() > before);
        return url;
    }

    @Test
    public void adultPaysUnpaidFailsAndPaidSucceeds() throws Exception {
        start(0);
        loginAccount("payer01");
        ApiClient.verifyRealName(AesUtils.encrypt("张三"), AesUtils.encrypt(ADULT_ID), new DefaultAuthCallback(36));
        SdkTestSupport.pumpUntil("adult", () -> ServiceLocator.getUserService().getCachedUser().getNoneKid() == 1);

        String url = payAndClosePage("ORD-1", false);
        Map<String, String> order = SdkRoutes.order("ORD-1");
        assertEquals("gem60", order.get("OrderItem"));
        assertEquals("sign-ORD-1", order.get("OrderSign"));
        assertEquals("6", order.get("PayNum"));
        assertEquals("user-1", order.get("UserID"));
        assertEquals("role-1", order.get("actorid"));
        assertEquals("7", order.get("serverid"));
        assertEquals("payload-1", order.get("developerPayload"));
        assertEquals("alipay", order.get("bankcode"));
        assertTrue(url, url.endsWith("/sdk/pay/page?OrderNO=ORD-1"));
        assertNotNull(ReportRoutes.await(true, "\"Action\":\"payBegin\"", SdkTestSupport.TIMEOUT_MS));
        // An unpaid order closed from the page reports 1001, the same code as closing the method
        // dialog.
        assertEquals(1001, callback.payments.get(0).getResult());
        assertNotNull(ReportRoutes.await(true, "\"Action\":\"payCancel\"", SdkTestSupport.TIMEOUT_MS));

        payAndClosePage("ORD-2", true);
        // The second payment result is for ORD-2, marked paid before its page closed, and it
        // reports 0.
        assertEquals(0, callback.payments.get(1).getResult());
        String end = ReportRoutes.await(true, "\"Action\":\"payEnd\"", SdkTestSupport.TIMEOUT_MS);
        assertTrue(end, end.contains("ORD-2"));
    }

    @Test
    public void closingPayMethodDialogReportsCancel() throws Exception {
        start(1);
        loginAccount("payer02");
        pay("ORD-3");
        SdkTestSupport.awaitDialog(PayMethodDialog.class);

        SdkTestSupport.click(R.id.iv_back);

        SdkTestSupport.pumpUntil("payment result", () -> !callback.payments.isEmpty());
        assertEquals(1001, callback.payments.get(0).getResult());
        assertNotNull(ReportRoutes.await(true, "\"Action\":\"payCancel\"", SdkTestSupport.TIMEOUT_MS));

        // WeChat not installed: the web pay page, the order's fields in its query as given (the
        // item comes encoded, as the game bridge passes it).
        Q1SdkHelper.pay(7, "role-1", "user-1", "ORD-6", "6", "gem+60%26vip%3D1", "s=1", "payload-1", "CNY");
        SdkTestSupport.awaitDialog(PayMethodDialog.class);
        SdkTestSupport.click(R.id.ll_wechat);
        // No wait is needed here: choosing WeChat starts the web page at once.
        Uri page = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals("gem 60&vip=1", page.getQueryParameter("OrderItem"));
        assertEquals("s=1", page.getQueryParameter("OrderSign"));
    }

    @Test
    public void guestGetsVisitorHintAndMinorVerifiesThenPays() {
        // Guests may not pay (visitorPay 0), and accounts without an adult real name neither.
        start(0);
        ApiClient.guestLogin(new DefaultLoginCallback(4));
        SdkTestSupport.pumpUntil("guest login", () -> !callback.logins.isEmpty());
        pay("ORD-4");
        // With visitorPay 0, as the comment above states, a guest's payment stops at
        // VisitorFreeHintDialog.
        SdkTestSupport.awaitDialog(VisitorFreeHintDialog.class);

        loginAccount("payer03");
        pay("ORD-5");
        // The account has no adult real name, so the same payment opens real-name verification
        // first and only then shows the pay methods.
        RealNameAuthDialog auth = SdkTestSupport.awaitDialog(RealNameAuthDialog.class);
        ((LineEditText) auth.findViewById(R.id.et_real_name)).setText("张三");
        ((LineEditText) auth.findViewById(R.id.et_id_card)).setText(ADULT_ID);
        SdkTestSupport.click(R.id.tv_authentication_confirm);

        SdkTestSupport.awaitDialog(PayMethodDialog.class);
        assertEquals(0, callback.auths.get(0).getResult());
        // The verification also refreshed the session (without a loading dialog): an adult now.
        SdkTestSupport.pumpUntil("adult", () -> ServiceLocator.getUserService().getCachedUser().getNoneKid() == 1);
    }
}
