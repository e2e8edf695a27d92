/*
 * Tests the two-way bridge: each case sends JSON messages in as the game's JavaScript would, then
 * waits for the app's answer with a given tag and eventID, or drives the SDK dialogs the message
 * opens. The first case covers the config answer, a fetched file, the video screen and its end.
 * The second covers login, real-name verification, payment, tracking and logout, in that order,
 * because each step needs the user or session left by the one before. Every case first waits for
 * launch event 4 before sending anything.
 */
package demo;

import static com.q1.sdk.SdkTestSupport.awaitDialog;
import static com.q1.sdk.SdkTestSupport.click;
import static com.q1.sdk.SdkTestSupport.fill;
import static com.q1.sdk.SdkTestSupport.pumpUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bytedance.applog.GameReportHelper;
import com.kr.xjljh.R;
import com.q1.sdk.Advertiser;
import com.q1.sdk.SdkTestSupport;
import com.q1.sdk.core.SdkController;
import com.q1.sdk.dialog.AccountLoginWayDialog;
import com.q1.sdk.dialog.AuthenticationDialog;
import com.q1.sdk.dialog.LoadingDialog;
import com.q1.sdk.dialog.PayMethodDialog;
import com.q1.sdk.dialog.WelcomeDialog;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.ServiceLocator;
import com.q1.sdk.utils.Q1SpUtils;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.server.ReportRoutes;
import stub.server.SdkRoutes;

import demo.xkl.VideoActivity;

/** JS messages through JSBridge.js2Nactive into the app, and the app's answers to JS. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JSBridgeTest {
    /**
     * Tag of the app-level messages (config, notch, video, foreground and background), used both
     * for sending and for awaiting answers.
     */
    private static final String COMMON = "NativeCommonSystem";
    /**
     * Tag of the SDK user messages (login, verification, pay, tracking, logout).
     */
    private static final String USER = "q1sdk.user";

    @Test
    public void answersConfigAndGetAndTellsWhenAVideoIsOver() throws Exception {
        GameSide game = GameSide.start();
        ActivityController<MainActivity> main = game.launch();
        // Event 4 is the notch report the launch sends, so seeing it means the launch has run far
        // enough to take messages.
        game.await(COMMON, 4);

        // A message that is not JSON is dropped; the next ones are answered.
        game.send("{tag:");
        // Event 5 asks for the config; the answer comes back under the same tag and eventID.
        game.send("{\"tag\":\"NativeCommonSystem\",\"eventID\":5}");
        // The config arrives as a JSON string in "data", so it is parsed a second time.
        JSONObject config = new JSONObject(game.await(COMMON, 5).getString("data"));
        assertEquals("http://127.0.0.1:18080/h5/game/index.html", config.getString("mGameUrl"));
        assertEquals("1001", config.getString("__PLATFORM_ID__"));
        // By the time the config is answered, the splash dialog is already closed.
        assertFalse(MainActivity.mSplashDialog.isShowing());

        // Event 7 fetches the given URL; the answer is event 3, which echoes "key" and carries the
        // fetched JSON under "result", here the served update.json with patch_id "1".
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":7,\"key\":\"k1\",\"url\":\"http://127.0.0.1:18080/h5/x/update.json\"}");
        JSONObject get = game.await(USER, 3);
        assertEquals("k1", get.getString("key"));
        assertEquals("1", get.getJSONObject("result").getString("patch_id"));

        // Played to the end: the video screen closes and JS hears of it; a repeat within 5 s is dropped.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        game.send("{\"tag\":\"NativeCommonSystem\",\"eventID\":0,\"name\":\"intro\"}");
        // peekNextStartedActivityForResult only looks at the pending start and does not consume
        // it, so openStarted can still build that screen next.
        pumpUntil("the video screen", () -> shadowOf(main.get()).peekNextStartedActivityForResult() != null);
        ActivityController<? extends Activity> video = GameSide.openStarted(main);
        assertEquals("intro", video.get().getIntent().getStringExtra("videoname"));
        // The same video again while the first still plays: the assertNull at the end shows no
        // second screen was started.
        game.send("{\"tag\":\"NativeCommonSystem\",\"eventID\":0,\"name\":\"intro\"}");
        // Advancing the main looper clock by 3 s passes the 2000 ms duration, which finishes the
        // video screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(video.get().isFinishing());
        // JS's event 0 naming the finished video is awaited only after the finished screen has
        // been closed back into main.
        GameSide.closeFinished(main, video);
        assertEquals("intro", game.await(COMMON, 0).getString("name"));
        assertNull(shadowOf(main.get()).peekNextStartedActivityForResult());

        // A video that can't be read closes its screen at once.
        Uri missing = Uri.parse("android.resource://" + main.get().getPackageName() + "/raw/missing");
        // addException makes the shadow player throw this IOException for that data source, which
        // is how the unreadable video is produced.
        ShadowMediaPlayer.addException(DataSource.toDataSource(main.get(), missing), new IOException("no such video"));
        Intent intent = new Intent(main.get(), VideoActivity.class).putExtra("videoname", "missing");
        // setup() runs the whole start of the screen, and it is already finishing when setup()
        // returns, with no clock advanced.
        assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void userLogsInVerifiesPaysTracksAndLogsOut() throws Exception {
        GameSide game = GameSide.start();
        // The account exists on the local SDK server before launch, so the login below succeeds.
        SdkRoutes.addAccount("gamer01", "pass1234", null);
        ActivityController<MainActivity> main = game.launch();
        game.await(COMMON, 4);
        // Saved as agreed before login is requested, so the login flow runs with the policy
        // already accepted.
        Q1SpUtils.saveAgreePrivacyPolicy(true);

        // Event 0 opens the login choice; its answer is event 0 with code 0 and the userId and
        // session of the user the SDK cached.
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":0}");
        awaitDialog(AccountLoginWayDialog.class);
        click(R.id.ll_account);
        fill(R.id.edit_username, "gamer01");
        fill(R.id.edit_password, "pass1234");
        click(R.id.checkbox_agree);
        click(R.id.btn_login);
        JSONObject login = game.await(USER, 0);
        UserInfo user = ServiceLocator.getUserService().getCachedUser();
        assertEquals(0, login.getInt("code"));
        assertEquals(user.getUserId(), login.getString("userId"));
        assertEquals(user.getSession(), login.getString("session"));

        // Event 5 with closable asks for real-name verification.
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":5,\"closable\":true}");
        awaitDialog(AuthenticationDialog.class);
        fill(R.id.et_real_name, "张三");
        fill(R.id.et_id_card, "110101199001011234");
        // The number of dialogs shown so far, so the sublist below holds only the dialogs shown
        // after confirming.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        click(R.id.tv_authentication_confirm);
        // The verification is done once the cached user reports getNoneKid() == 1.
        pumpUntil("an adult after the verification", () -> ServiceLocator.getUserService().getCachedUser().getNoneKid() == 1);
        // The token refresh after the verification shows the loading view, not the welcome.
        List<Dialog> shown = ShadowDialog.getShownDialogs().subList(shownBefore, ShadowDialog.getShownDialogs().size());
        assertTrue(shown.stream().anyMatch(dialog -> dialog instanceof LoadingDialog));
        assertTrue(shown.stream().noneMatch(dialog -> dialog instanceof WelcomeDialog));

        // Event 6 places an order; event 2 echoing orderNo comes at once, while the pay result
        // (event 1) must not exist until the pay page closes.
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":6,\"serverId\":7,\"roleId\":\"r1\",\"userId\":\""
                + user.getUserId() + "\",\"money\":\"6\",\"item\":\"gem 60\",\"orderNo\":\"ORD-9\","
                + "\"currencyType\":\"CNY\",\"orderSign\":\"s9\",\"userdata\":\"u\"}");
        assertEquals("ORD-9", game.await(USER, 2).getString("orderNo"));
        // find does not wait, unlike await; null means no event 1 has been sent yet.
        assertNull(game.find(USER, 1));
        awaitDialog(PayMethodDialog.class);
        click(R.id.ll_alipay);
        pumpUntil("the pay page", () -> shadowOf(main.get()).peekNextStartedActivityForResult() != null);
        ActivityController<? extends Activity> page = GameSide.openStarted(main);
        // The page is closed without paying, so the result sent to JS is code 1001 with the
        // failure message.
        page.get().finish();
        GameSide.closeFinished(main, page);
        JSONObject paid = game.await(USER, 1);
        assertEquals(1001, paid.getInt("code"));
        assertEquals("支付失败", paid.getString("mesg"));

        // An app with a Toutiao id configured, so a purchase reaches an ad platform.
        Application app = RuntimeEnvironment.getApplication();
        // The Toutiao app id is put into the manifest meta-data at run time, and Advertiser is
        // initialised again only afterwards so that it reads the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("Q1_TOUTIAO_APPID", 2001);
        Advertiser.getInstance().init(app);
        // The index the purchase call will take, so the check at the end reads the first call made
        // after this point.
        int purchases = GameReportHelper.CALLS.size();
        // Event 9 calls the tracking function named in funcname; setPurchase with money 6 shows up
        // as a GameReportHelper call ending in " 6".
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":9,\"funcname\":\"setPurchase\",\"money\":6}");
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":9,\"funcname\":\"trackRoleLogin\",\"serverId\":7,"
                + "\"userId\":\"" + user.getUserId() + "\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":3}");
        pumpUntil("the role login report", () -> ReportRoutes.loginBodies().toString().contains("\"Action\":\"login\""));
        // The game's own update begins and ends: each is reported.
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":9,\"funcname\":\"trackUpdateBegin\"}");
        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":9,\"funcname\":\"trackUpdateEnd\"}");
        // Both update messages are pumped before awaiting, and each report is then looked for
        // separately by its action.
        SdkTestSupport.pump();
        assertNotNull(ReportRoutes.await(false, "\"action\":\"updateBegin\"", SdkTestSupport.TIMEOUT_MS));
        assertNotNull(ReportRoutes.await(false, "\"action\":\"updateEnd\"", SdkTestSupport.TIMEOUT_MS));
        assertTrue(GameReportHelper.CALLS.get(purchases).endsWith(" 6"));
        // The login left a session open; event 1 logs out, and the session ending is waited for as
        // proof.
        assertTrue(SdkController.getInstance().isSessionActive());

        game.send("{\"tag\":\"q1sdk.user\",\"eventID\":1}");
        pumpUntil("the session's end", () -> !SdkController.getInstance().isSessionActive());
    }
}
