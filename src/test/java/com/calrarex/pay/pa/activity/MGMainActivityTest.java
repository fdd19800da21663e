package com.calrarex.pay.pa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.calrarex.pay.R;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AccountBean;
import com.calrarex.pay.pa.dto.AccountUtil;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.widget.LJWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 9: the user center opens the tab given by "key" with the account's uid and token. */
@RunWith(RobolectricTestRunner.class)
public class MGMainActivityTest {

  private static SdkMainBean tab(String title, String icon, String url) {
    SdkMainBean b = new SdkMainBean();
    b.setTitle(title);
    b.setIcon(icon);
    b.setUrl(url);
    return b;
  }

  @Test
  public void userCenterOpensKeyTabWithUidAndToken() {
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    AccountBean account = new AccountBean();
    account.setAccount("player1");
    account.setUid(4242);
    account.setToken("tok-1");
    AccountUtil.getInstance(game).saveAccountData(account);
    List<SdkMainBean> tabs = new ArrayList<SdkMainBean>();
    tabs.add(tab("消息", "message", "https://user.example/msg"));
    tabs.add(tab("礼包", "gift", "https://user.example/gift?from=sdk"));
    tabs.add(tab("账号", "account", "https://user.example/account"));
    PrefUtil.getInstance(game).setSdkMain(tabs);

    PPayCenter.userCenter(game);
    Intent intent = shadowOf(game).getNextStartedActivity();
    MGMainActivity center = Robolectric.buildActivity(MGMainActivity.class, intent).setup().get();

    LJWebView web = (LJWebView) center.findViewById(R.id.mg_web);
    Uri page = Uri.parse(shadowOf(web.getWebView()).getLastLoadedUrl());
    assertEquals("/account", page.getPath());
    assertEquals("4242", page.getQueryParameter("uid"));
    assertEquals("tok-1", page.getQueryParameter("token"));

    LinearLayout tabBar = (LinearLayout) center.findViewById(R.id.mg_tabs);
    assertEquals(3, tabBar.getChildCount());
    assertTrue(tabBar.getChildAt(2).isSelected());
    tabBar.getChildAt(1).performClick();
    page = Uri.parse(shadowOf(web.getWebView()).getLastLoadedUrl());
    assertEquals("/gift", page.getPath());
    assertEquals("sdk", page.getQueryParameter("from"));
    assertEquals("tok-1", page.getQueryParameter("token"));
  }
}
