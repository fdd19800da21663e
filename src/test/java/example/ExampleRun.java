/*
 * Starts a local BackendStandIn, sets the manifest keys on the application, and builds
 * ExampleGameActivity, whose own onCreate inits the SDK and starts login. Robolectric only records
 * started activities, so each SDK screen (login, pay) is built from its captured intent and
 * clicked by hand. Results that arrive from background threads are awaited by polling.
 */
package example;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.TestSupport;
import com.calrarex.pay.pa.activity.PALoginActivity;
import com.calrarex.pay.pa.activity.PaayActivity;
import com.dratalix.sdk.DrataLix;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs ExampleGameActivity under Robolectric against the stand-in backend and plays the player:
 * quick tourist login on the login screen, a 6.00 wallet pay that the new, empty wallet
 * can't cover (the pay center is left), exit.
 * Lines "[game] ..." are what the game's DrataLix listeners received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

  private static void player(String line) {
    System.out.println("[player] " + line);
  }

  @Test
  public void run() {
    BackendStandIn backend = TestSupport.startBackend();
    System.out.println("[stand-in] backend at " + backend.url());
    // the game's manifest meta-data
    Application app = RuntimeEnvironment.getApplication();
    TestSupport.setMetaData(app, "PA_APP_KEY", 10001);
    TestSupport.setMetaData(app, "PA_APP_PRIVATE_KEY", "example-private-key");

    ActivityController<ExampleGameActivity> controller =
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
    ExampleGameActivity game = controller.get();

    // The game's onInitSuccess starts the login screen during setup; awaitStarted picks up its
    // intent.
    Intent login = TestSupport.awaitStarted(PALoginActivity.class);
    PALoginActivity loginScreen = Robolectric.buildActivity(PALoginActivity.class, login).setup().get();
    player("taps 快速游戏 on the login screen");
    loginScreen.findViewById(R.id.touristBtn).performClick();
    TestSupport.waitFor(() -> DrataLix.hasLogin);
    // AccountUtil stores the uid as a string; it is parsed here so the backend can be asked for
    // the account's roles.
    int uid = Integer.parseInt(com.calrarex.pay.pa.dto.AccountUtil.getInstance(game).getUid());
    // Waits until the role reports sent by onLoginSuccess have reached the backend.
    TestSupport.waitFor(() -> backend.roles(uid).contains("Hero/1/2"));
    System.out.println("[stand-in] roles of uid " + uid + ": " + backend.roles(uid));

    player("taps the game's buy button (6.00)");
    game.buyGems();
    Intent pay = TestSupport.awaitStarted(PaayActivity.class);
    PaayActivity payScreen = Robolectric.buildActivity(PaayActivity.class, pay).setup().get();
    // Waits until the pay screen has loaded the wallet from the backend before any choice is made.
    TestSupport.waitFor(() -> payScreen.getWalletData() != null);
    // The backend keeps money in fen, so dividing by 100.0 prints it with two decimals (600 would
    // print 6.00).
    System.out.println(String.format("[stand-in] wallet of uid %d: %.2f", uid, backend.money(uid) / 100.0));
    player("picks the wallet and taps pay");
    payScreen.findViewById(R.id.pabiSwitch).performClick();
    payScreen.findViewById(R.id.startPay).performClick();
    // The new wallet can't cover 6.00, so the pay screen shows a "提示" dialog with the reason.
    Dialog poor = TestSupport.payDialog("提示");
    player("reads \"" + ((TextView) poor.findViewById(R.id.pay_dialog_message)).getText() + "\" and closes it");
    poor.findViewById(R.id.pay_dialog_ok).performClick();
    player("presses back in the pay center and confirms leaving");
    payScreen.onBackPressed();
    // Leaving the pay center asks for confirmation in a second "提示" dialog.
    TestSupport.payDialog("提示").findViewById(R.id.pay_dialog_ok).performClick();

    player("presses back in the game and confirms exit");
    game.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(R.id.exitConfirm).performClick();
    assertTrue(game.isFinishing());
    // Runs the remaining lifecycle so the game's onPause, onStop and onDestroy hooks reach the sdk
    // before the backend stops.
    controller.pause().stop().destroy();
    backend.stop();
  }

}
