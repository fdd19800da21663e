/*
 * A sample game activity that wires every DrataLix entry point. onCreate gets the instance,
 * forwards onCreate, sets the user listener and then calls initSDK. onInitSuccess then starts
 * login, and onLoginSuccess reports the role as created and entered. The back key opens the exit
 * dialog, whose confirm finishes the activity through onExit. Each lifecycle callback is forwarded
 * to the matching sdk method after the super call, except onDestroy, which forwards first.
 * Listener results are printed as "[game]" lines.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.inter.SqExitCallBackListener;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.dratalix.sdk.inter.SqPayCallBackListener;
import com.dratalix.sdk.inter.SqUserCallBackListener;

/**
 * An example game's side of DrataLix: lifecycle hooks, init, login, role info, pay, exit.
 * Its manifest carries the meta-data PA_APP_KEY and PA_APP_PRIVATE_KEY (ExampleRun sets them).
 */
public class ExampleGameActivity extends Activity implements SqInitCallBackListener,
    SqUserCallBackListener, SqPayCallBackListener, SqExitCallBackListener {

  private DrataLix sdk;

  static void say(String line) {
    System.out.println("[game] " + line);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sdk = DrataLix.getInstance(this);
    sdk.onCreate(this);
    // The user listener is set before initSDK because init success goes straight to login, which
    // fails without a listener.
    sdk.setUserListener(this, this);
    sdk.initSDK(this, this);
  }

  // ---- the game's buttons

  /** The "buy 60 gems" button. */
  public void buyGems() {
    SqPayParams p = new SqPayParams();
    p.setMoney("6.00");
    // The current time in milliseconds makes each tap's order id different.
    p.setOrderId("game-order-" + System.currentTimeMillis());
    p.setAppName("Example Game");
    p.setRoleId("role-1");
    p.setRoleName("Hero");
    p.setNotifyUrl("https://game.example/pay/notify");
    p.setProductId("gems60");
    p.setProductName("60 gems");
    p.setDistrict(1);
    p.setServer(2);
    sdk.pay(this, p, this);
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called, so back alone never finishes the activity; only a
    // confirmed exit does, through onExit.
    sdk.onBackPressed();
    sdk.exit(this, this);
  }

  // ---- DrataLix listeners

  @Override
  public void onInitSuccess() {
    say("init success");
    // Login starts only after init succeeds; "login#1" comes back as obj in the login callbacks.
    sdk.login(this, "login#1");
  }

  @Override
  public void onInitFailed(String msg) {
    say("init failed: " + msg);
  }

  @Override
  public void onLoginSuccess(int uid, String token, Object obj) {
    say("login success: uid=" + uid + " token=" + token + " obj=" + obj);
    // create is sent before enter, both in the JSON form that setUserInfo accepts.
    sdk.setUserInfo(this, "{\"type\":\"create\",\"roleName\":\"Hero\",\"district\":1,\"server\":2}");
    sdk.setUserInfo(this, "{\"type\":\"enter\",\"roleName\":\"Hero\",\"district\":1,\"server\":2}");
  }

  @Override
  public void onLoginFailed(String msg, Object obj) {
    say("login failed: " + msg + " obj=" + obj);
  }

  @Override
  public void onLogout(Object obj) {
    say("logout: obj=" + obj);
  }

  @Override
  public void onSuccess() {
    say("pay success");
  }

  @Override
  public void onFail(String msg) {
    say("pay failed: " + msg);
  }

  @Override
  public void onExit() {
    say("exit confirmed");
    // Finishing here is the only way this activity closes itself.
    finish();
  }

  // ---- lifecycle hooks DrataLix asks for

  @Override
  protected void onStart() {
    super.onStart();
    sdk.onStart(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    sdk.onRestart(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    sdk.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    sdk.onPause(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    sdk.onStop(this);
  }

  @Override
  protected void onDestroy() {
    // The sdk sees onDestroy before the activity tears down, unlike the other hooks, which run
    // after super.
    sdk.onDestroy(this);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    sdk.onNewIntent(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    sdk.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    sdk.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    sdk.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    sdk.onConfigurationChanged(newConfig);
  }
}
