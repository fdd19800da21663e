// Stand-in for the SDK's own account and pay backend (the service RPCClient talks to), which can't
// be had: a plain in-memory HTTP server on 127.0.0.1 for tests and the example. It answers every
// path RPCClient posts to with the JSON shapes the SDK reads. Accounts, passwords, tokens, rules
// wallets, coupons, rebates and card orders are kept for real; every pay channel answers UNPAID,
// every new wallet is empty and no card is accepted unless a test's own call (setWallet, addCoupon,
// setRebate, acceptCard) says otherwise.
package backend;

import com.calrarex.pay.pa.dto.AccountCommonResponse;
import com.calrarex.pay.pa.dto.AppUpdateData;
import com.calrarex.pay.pa.dto.BuoyBean;
import com.calrarex.pay.pa.dto.CommonResponse;
import com.calrarex.pay.pa.dto.CommonResponseIn;
import com.calrarex.pay.pa.dto.GetSdkMainResponse;
import com.calrarex.pay.pa.dto.LoginAd;
import com.calrarex.pay.pa.dto.LoginResponse;
import com.calrarex.pay.pa.dto.LoginRuleBean;
import com.calrarex.pay.pa.dto.MsgBean;
import com.calrarex.pay.pa.dto.MsgMessage;
import com.calrarex.pay.pa.dto.PayActionResponse;
import com.calrarex.pay.pa.dto.PayTypeResult;
import com.calrarex.pay.pa.dto.RebateInfo;
import com.calrarex.pay.pa.dto.SdkMainBean;
import com.calrarex.pay.pa.dto.ResourceIconResponse;
import com.calrarex.pay.pa.dto.ResourceUrlResponse;
import com.calrarex.pay.pa.dto.ShowMsgResponse;
import com.calrarex.pay.pa.dto.ShowMsgUser;
import com.calrarex.pay.pa.dto.UserInfo;
import com.calrarex.pay.pa.dto.WalletData;
import com.calrarex.pay.pa.dto.WalletResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStandIn {

  /** One account of the stand-in. */
  private static class Account {
    int uid;
    String account;
    String mobile;
    String pass;
    boolean tourist;
    final Set<String> tokens = new HashSet<>();
    int money;        // 啪币, in fen (600 = 6.00)
    int redEnvelope;  // in fen
    int pendingRebate;  // red envelope of a wallet pay with the rebate, granted by /pay/pay_success
    final Map<String, Integer> coupons = new LinkedHashMap<>();  // unspent coupons: id -> money in fen
    final LoginRuleBean rule = new LoginRuleBean();
    final List<String> roles = new ArrayList<>();
  }

  /** One order taken at /pay/order/{action}. */
  public static class Order {
    public String fId;
    public String action;
    public String payRmb;
  }

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final SecureRandom random = new SecureRandom();
  private final HttpServer server;
  private final ExecutorService executor;
  private final String url;

  private final Map<Integer, Account> accounts = new LinkedHashMap<>();
  private final Map<String, List<String>> requests = new HashMap<>();
  private final List<Order> orders = new ArrayList<>();
  private int nextUid = 100001;
  private int nextOrder = 1;

  private AppUpdateData update;
  private LoginAd loginAd;
  private MsgMessage message;
  private String unreadCount = "0";
  private boolean noMessageBlock;
  private int aliPayType = 0;
  private int wechatPayType = 1;
  private int unionPayType = 1;
  private int jdPayType = 0;
  private boolean supportCouponWallet;
  private int rebateFor;  // the pay amount in fen the rebate is offered for; 0 = no rebate
  private int rebateRed;  // its red envelope in fen
  private JsonObject rebate;
  private final Set<String> acceptedCards = new HashSet<>();

  private BackendStandIn() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend-stand-in");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    url = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** Starts a new, empty stand-in on 127.0.0.1 with an ephemeral port. */
  public static BackendStandIn start() {
    try {
      BackendStandIn b = new BackendStandIn();
      b.server.start();
      return b;
    } catch (IOException e) {
      throw new IllegalStateException("stand-in backend failed to start", e);
    }
  }

  /** Base url, e.g. http://127.0.0.1:40123 (no trailing slash). */
  public String url() {
    return url;
  }

  /** Stops the server: later calls fail to connect, as with a backend that is down. */
  public void stop() {
    server.stop(0);
    executor.shutdownNow();
  }

  // ------------------------------------------------------------ test-settable state

  /** Creates an account with a password; returns its uid. */
  public synchronized int createAccount(String account, String pass) {
    Account a = newAccount();
    a.account = account;
    a.pass = pass;
    return a.uid;
  }

  /** Issues a new token for the account (as a login does) and returns it. */
  public synchronized String issueToken(int uid) {
    Account a = accounts.get(uid);
    if (a == null) {
      throw new IllegalArgumentException("no account " + uid);
    }
    String token = randomHex(16);
    a.tokens.add(token);
    return token;
  }

  /** Wallet balances in fen (600 = 6.00). */
  public synchronized void setWallet(int uid, int money, int redEnvelope) {
    Account a = accounts.get(uid);
    a.money = money;
    a.redEnvelope = redEnvelope;
  }

  public synchronized int money(int uid) {
    return accounts.get(uid).money;
  }

  public synchronized int redEnvelope(int uid) {
    return accounts.get(uid).redEnvelope;
  }

  /** Gives the account an unspent coupon (money in fen). */
  public synchronized void addCoupon(int uid, String id, int money) {
    accounts.get(uid).coupons.put(id, money);
  }

  /** The account's unspent coupon ids. */
  public synchronized List<String> coupons(int uid) {
    return new ArrayList<>(accounts.get(uid).coupons.keySet());
  }

  /** Whether a coupon may be mixed with the wallet or red envelope (support_coupon_wallet). */
  public synchronized void setSupportCouponWallet(boolean on) {
    supportCouponWallet = on;
  }

  /** A rebate for wallet pays of payRmb ("6.00"): redEnvelope fen granted after the pay; null payRmb = none. */
  public synchronized void setRebate(String payRmb, int redEnvelope, String copywriting, String icon, String jumpUrl) {
    rebateFor = payRmb == null ? 0 : fen(payRmb);
    rebateRed = redEnvelope;
    rebate = new JsonObject();
    rebate.addProperty("rebate_money", BigDecimal.valueOf(redEnvelope, 2).toPlainString());
    rebate.addProperty("copywriting", copywriting);
    rebate.addProperty("icon", icon);
    rebate.addProperty("jump_url", jumpUrl);
  }

  /** A recharge or Junwang card number that the card channels accept once. */
  public synchronized void acceptCard(String cardId) {
    acceptedCards.add(cardId);
  }

  /** The account's rules: autonym (real-name state), play_game (notice on login), pay_game (notice on pay). */
  public synchronized void setRule(int uid, int autonym, int playGame, int payGame) {
    LoginRuleBean r = accounts.get(uid).rule;
    r.setAutonym(autonym);
    r.setPlay_game(playGame);
    r.setPay_game(payGame);
  }

  /** The answer of /sdk/check_update; null = no update (the default). */
  public synchronized void setUpdate(AppUpdateData data) {
    update = data;
  }

  /** The login ad every login answer carries; null = none (the default). */
  public synchronized void setLoginAd(LoginAd ad) {
    loginAd = ad;
  }

  /** The login message every login answer carries; null = an empty one (the default). */
  public synchronized void setMessage(MsgMessage msg, String unread) {
    message = msg;
    unreadCount = unread == null ? "0" : unread;
    noMessageBlock = false;
  }

  /** Login answers carry no msg block at all (no unread count, no message) until setMessage. */
  public synchronized void omitMessageBlock() {
    noMessageBlock = true;
  }

  /** The channel types of the wallet answer (aliPayTypeNew, wechatPayTypeNew, unionPayType, jdPayType). */
  public synchronized void setPayTypes(int ali, int wechat, int union, int jd) {
    aliPayType = ali;
    wechatPayType = wechat;
    unionPayType = union;
    jdPayType = jd;
  }

  /** Bodies posted to a path (e.g. "/stat/active"), oldest first. */
  public synchronized List<String> requests(String path) {
    List<String> list = requests.get(path);
    return list == null ? new ArrayList<>() : new ArrayList<>(list);
  }

  /** How many requests reached the stand-in, all paths together. */
  public synchronized int requestCount() {
    int n = 0;
    for (List<String> list : requests.values()) {
      n += list.size();
    }
    return n;
  }

  public synchronized List<Order> orders() {
    return new ArrayList<>(orders);
  }

  public synchronized int uidOf(String account) {
    Account a = findByName(account);
    return a == null ? 0 : a.uid;
  }

  /** Every role reported for the account by /sdk/role_add, as "roleName/district/server". */
  public synchronized List<String> roles(int uid) {
    Account a = accounts.get(uid);
    return a == null ? Collections.emptyList() : new ArrayList<>(a.roles);
  }

  // ------------------------------------------------------------ HTTP

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    String body = read(ex.getRequestBody());
    int code = 200;
    String type = "application/json; charset=utf-8";
    String answer;
    try {
      synchronized (this) {
        List<String> list = requests.get(path);
        if (list == null) {
          list = new ArrayList<>();
          requests.put(path, list);
        }
        list.add(body);
        if (path.startsWith("/h5/") || path.equals("/pay/pay_transfer")) {
          type = "text/html; charset=utf-8";
          answer = "<html><body><p>" + path + "</p><p>订单未支付</p></body></html>";
        } else if (path.startsWith("/static/")) {
          type = "image/png";
          answer = null;
        } else {
          answer = answer(path, parse(body));
          if (answer == null) {
            code = 404;
            answer = "{\"error\":404,\"msg\":\"no such path\"}";
          }
        }
      }
    } catch (RuntimeException e) {
      code = 500;
      answer = "{\"error\":500,\"msg\":\"" + e + "\"}";
    }
    byte[] bytes = answer == null ? PNG : answer.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private String answer(String path, JsonObject req) {
    switch (path) {
      case "/user/login":
        return login(findByName(str(req, "account")), str(req, "password"));
      case "/user/mobile_login":
        return mobileLogin(req);
      case "/user/tourist_login":
        return touristLogin(str(req, "password"));
      case "/user/sdk_main":
        return sdkMain(req);
      case "/user/show_msg":
        return showMsg();
      case "/user/check_token":
        return checkToken(req);
      case "/sdk/check_update":
        return account(0, "", update);
      case "/sdk/root_url":
        return rootUrl();
      case "/sdk/resource_icon": {
        ResourceIconResponse icon = new ResourceIconResponse();
        icon.setFull_logo(url + "/static/logo.png");
        return common(icon);
      }
      case "/sdk/pay_type": {
        PayTypeResult r = new PayTypeResult();
        r.setPay_interface(1);  // 1 = pay center
        r.setPay_html("");
        return common(r);
      }
      case "/sdk/pay_adver":
        return common(new ArrayList<>());
      case "/sdk/role_add":
        return roleAdd(req);
      case "/pay/wallet":
        return wallet(req);
      case "/pay/pay_action": {
        PayActionResponse r = new PayActionResponse();
        r.setIs_success(true);
        return account(0, "", r);
      }
      case "/pay/rebate":
        return rebate(rebateFor > 0 && fen(str(req, "money")) == rebateFor);
      case "/pay/pay_success":
        return paySuccess(byToken(req));
      default:
        if (path.startsWith("/pay/order/")) {
          return order(path.substring("/pay/order/".length()), req);
        }
        if (path.startsWith("/stat/")) {
          return "{\"error\":0,\"msg\":\"ok\"}";
        }
        return null;
    }
  }

  // ------------------------------------------------------------ accounts

  private Account newAccount() {
    Account a = new Account();
    a.uid = nextUid++;
    accounts.put(a.uid, a);
    return a;
  }

  private Account findByName(String name) {
    if (name == null) {
      return null;
    }
    for (Account a : accounts.values()) {
      if (name.equals(a.account) || name.equals(a.mobile)) {
        return a;
      }
    }
    return null;
  }

  private String login(Account a, String pass) {
    if (a == null || a.pass == null || !a.pass.equals(pass)) {
      LoginResponse r = new LoginResponse();
      r.setIs_success(false);
      return account(1, "账号或密码错误", r);
    }
    return loginAnswer(a);
  }

  private String mobileLogin(JsonObject req) {
    String mobile = str(req, "mobile");
    String pass = str(req, "password");
    if (isEmpty(mobile) || isEmpty(pass)) {
      LoginResponse r = new LoginResponse();
      return account(1, "手机号或验证码为空", r);
    }
    Account a = findByName(mobile);
    if (a == null) {  // 手机号首次登录即注册
      a = newAccount();
      a.account = mobile;
      a.mobile = mobile;
      a.pass = pass;
    }
    return login(a, pass);
  }

  private String touristLogin(String pass) {
    if (isEmpty(pass)) {  // 新游客: 发放账号和密码
      Account a = newAccount();
      a.tourist = true;
      a.account = "游客" + a.uid;
      a.pass = randomHex(6);
      return loginAnswer(a);
    }
    for (Account a : accounts.values()) {
      if (a.tourist && pass.equals(a.pass)) {
        return loginAnswer(a);
      }
    }
    LoginResponse r = new LoginResponse();
    return account(1, "游客账号不存在", r);
  }

  private String loginAnswer(Account a) {
    String token = randomHex(16);
    a.tokens.add(token);
    UserInfo u = new UserInfo();
    u.setUid(a.uid + "");
    u.setAccount(a.account);
    u.setUser_name(a.account);
    u.setToken(token);
    u.setBbs_id("" + a.uid);
    u.setBuoy(new BuoyBean());
    u.setRule(a.rule);
    u.setLogin_ad(loginAd);
    MsgBean msg = new MsgBean();
    msg.setUnread_count(unreadCount);
    msg.setMessage(message != null ? message : new MsgMessage());
    if (!noMessageBlock) {
      u.setMsg(msg);
    }
    LoginResponse r = new LoginResponse();
    r.setIs_success(true);
    r.setUser_info(u);
    JsonObject json = gson.toJsonTree(accountResponse(0, "", r)).getAsJsonObject();
    JsonObject user = json.getAsJsonObject("data").getAsJsonObject("user_info");
    user.getAsJsonObject("buoy").addProperty("message", Integer.parseInt(unreadCount));  // 消息入口的未读数
    if (a.tourist) {  // 游客密码只在登录回复里发放
      user.addProperty("password", a.pass);
    }
    return gson.toJson(json);
  }

  private Account byToken(JsonObject req) {
    return byToken(req, "uid");
  }

  private Account byToken(JsonObject req, String uidKey) {
    int uid = intOf(req, uidKey);
    Account a = accounts.get(uid);
    String token = str(req, "token");
    if (a == null || token == null || !a.tokens.contains(token)) {
      return null;
    }
    return a;
  }

  private String checkToken(JsonObject req) {
    Account a = byToken(req);
    JsonObject data = new JsonObject();
    data.addProperty("is_success", a != null);
    JsonObject out = new JsonObject();
    out.addProperty("error", a != null ? 0 : 1);
    out.addProperty("msg", a != null ? "" : "token无效");
    out.add("data", data);
    return gson.toJson(out);
  }

  private String sdkMain(JsonObject req) {
    GetSdkMainResponse r = new GetSdkMainResponse();
    Account a = byToken(req);
    if (a == null) {
      r.setIs_success(false);
      return account(1, "token无效", r);
    }
    // 用户中心的标签页, 每页一个网页
    List<SdkMainBean> tabs = new ArrayList<>();
    String[][] names = {{"account", "账号"}, {"gift", "礼包"}, {"message", "消息"}, {"forum", "论坛"}, {"customer", "客服"}};
    for (String[] n : names) {
      SdkMainBean tab = new SdkMainBean();
      tab.setIcon(n[0]);
      tab.setTitle(n[1]);
      tab.setUrl(url + "/h5/center/" + n[0] + "?uid=" + a.uid);
      tabs.add(tab);
    }
    r.setIs_success(true);
    r.setUser_info(tabs);
    return account(0, "", r);
  }

  private String showMsg() {
    ShowMsgUser u = new ShowMsgUser();
    u.setUnread_count("0");
    unreadCount = "0";
    ShowMsgResponse r = new ShowMsgResponse();
    r.setIs_success(true);
    r.setUserInfo(u);
    return account(0, "", r);
  }

  private String rootUrl() {
    ResourceUrlResponse r = new ResourceUrlResponse();
    r.setSdk_function_url(url);
    r.setData_function_url(url);
    r.setForum_function_url(url);
    r.setWufan_pay_function_url(url);
    r.setLb_data_function_url(url);
    return common(r);
  }

  private String roleAdd(JsonObject req) {
    Account a = byToken(req);
    if (a == null) {
      CommonResponse<Object> r = new CommonResponse<>();
      r.setError(1);
      r.setMsg("token无效");
      return gson.toJson(r);
    }
    a.roles.add(str(req, "roleName") + "/" + intOf(req, "district") + "/" + intOf(req, "server"));
    return common(null);
  }

  // ------------------------------------------------------------ pay

  private String wallet(JsonObject req) {
    Account a = byToken(req);
    if (a == null) {
      return account(1, "token无效", null);
    }
    WalletResponse r = new WalletResponse();
    r.setAliPayTypeNew(aliPayType);
    r.setWechatPayTypeNew(wechatPayType);
    r.setUnionPayType(unionPayType);
    r.setJdPayType(jdPayType);
    r.setAlipayH5URL(url + "/h5/pay/alipay");
    r.setWeixinpayH5URL(url + "/h5/pay/wechat");
    r.setJdpayH5URL(url + "/h5/pay/jd");
    r.setUnionPayH5URL(url + "/h5/pay/union");
    r.setPlayBeforePayH5URL(url + "/h5/pay/playbeforepay");
    r.setPapaPayCopywriting("");
    WalletData w = new WalletData();
    w.setMoney(a.money + "");
    w.setRed_envelope(a.redEnvelope + "");
    r.setWallet(w);
    JsonObject json = gson.toJsonTree(accountResponse(0, "", r)).getAsJsonObject();
    JsonArray coupons = new JsonArray();
    for (Map.Entry<String, Integer> c : a.coupons.entrySet()) {
      JsonObject coupon = new JsonObject();
      coupon.addProperty("id", c.getKey());
      coupon.addProperty("money", c.getValue());
      coupons.add(coupon);
    }
    json.getAsJsonObject("data").add("coupons", coupons);
    json.getAsJsonObject("data").addProperty("support_coupon_wallet", supportCouponWallet);
    return gson.toJson(json);
  }

  private String order(String action, JsonObject req) {
    Order o = new Order();
    o.fId = "PA" + System.currentTimeMillis() + "" + (nextOrder++);
    o.action = action;
    o.payRmb = str(req, "pay_rmb");
    orders.add(o);
    JsonObject out = new JsonObject();
    switch (action) {
      case "papawallet":
        return walletPay(o, req, out);
      case "upmpmobilekongjian":
      case "upmpmobilekongjian1": {
        JsonObject extra = new JsonObject();
        extra.addProperty("tn", randomHex(10));
        ret(out, 0, "");
        out.addProperty("f_id", o.fId);
        out.addProperty("extra_data", gson.toJson(extra));
        break;
      }
      case "mo9mobile":
        ret(out, 0, "");
        out.addProperty("f_id", o.fId);
        out.addProperty("url", url + "/h5/pay/mo9?f_id=" + o.fId);
        break;
      case "alipaymobilesign": {
        JsonObject extra = new JsonObject();
        extra.addProperty("alipay_sign", alipaySign3DES("out_trade_no=\"" + o.fId + "\"&total_fee=\"" + o.payRmb
            + "\"&subject=\"" + str(req, "product_name") + "\"&sign_type=\"RSA\"&sign=\"" + randomHex(16) + "\""));
        ret(out, 0, "");
        out.addProperty("f_id", o.fId);
        out.add("extra_data", extra);
        break;
      }
      case "oneninemobilepay":
        // 充值卡由后台结算: 只收 acceptCard 设过的卡, 结果确认中
        if (acceptedCards.remove(str(req, "card_id"))) {
          ret(out, 0, enc("充值卡已提交，确认中"));
          out.addProperty("f_id", o.fId);
          out.addProperty("extra_data", o.fId);
        } else {
          ret(out, 1, enc("充值卡无效"));
        }
        break;
      case "heepaymobile": {
        boolean accepted = acceptedCards.remove(str(req, "card_id"));
        JsonObject msg = new JsonObject();
        msg.addProperty("ret_msg", accepted ? "骏网卡已提交，确认中" : "骏网卡卡号或密码错误");
        out.addProperty("ret", accepted ? 0 : 1);
        out.add("msg", msg);
        if (accepted) {
          out.addProperty("f_id", o.fId);
        }
        break;
      }
      case "ziweixingh5":
        ret(out, 0, "");
        out.addProperty("f_id", o.fId);
        out.addProperty("url", url + "/h5/pay/ziwei?f_id=" + o.fId);
        out.addProperty("extra_data", "prepay_" + o.fId);
        break;
      case "swiftpasspapa":
      case "swiftpassalipaypapa": {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.fId);
        data.addProperty("token_id", randomHex(12));
        out.addProperty("code", 0);
        out.addProperty("msg", "");
        out.addProperty("data", gson.toJson(data));
        break;
      }
      case "heepayalipaypapa":
      case "weixinmobilenew": {
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.fId);
        data.addProperty("token_id", randomHex(12));
        data.addProperty("agent_id", "1664502");
        out.addProperty("code", 0);
        out.addProperty("msg", "");
        out.add("data", data);
        break;
      }
      case "wechatofficialpapa":
      case "citicbankwechatpapa":
        ret(out, 0, "");
        out.addProperty("f_id", o.fId);
        break;
      default:
        orders.remove(o);
        ret(out, 1, "不支持的支付方式");
        out.addProperty("code", 1);
    }
    return gson.toJson(out);
  }

  private String walletPay(Order o, JsonObject req, JsonObject out) {
    Account a = byToken(req, "openuid");
    if (a == null) {
      orders.remove(o);
      ret(out, 10002, "token验证失败");
      return gson.toJson(out);
    }
    int amount = fen(o.payRmb);
    String walletType = str(req, "wallet_type");
    // coupon, coupon_wallet, coupon_red_envelope: 代金券先抵扣, 其余从啪币或红包扣
    List<String> spent = new ArrayList<>();
    int covered = 0;
    if (walletType != null && walletType.startsWith("coupon")) {
      for (String id : String.valueOf(str(req, "card_id")).split(",")) {
        if (!a.coupons.containsKey(id) || spent.contains(id)) {
          orders.remove(o);
          ret(out, 10006, "代金券错误");
          return gson.toJson(out);
        }
        spent.add(id);
        covered += a.coupons.get(id);
      }
    }
    boolean red = walletType != null && walletType.endsWith("red_envelope");
    boolean fromBalance = walletType != null && !walletType.equals("coupon");
    int rest = Math.max(0, amount - covered);
    if (amount <= 0 || walletType == null || rest > (!fromBalance ? 0 : red ? a.redEnvelope : a.money)) {
      orders.remove(o);
      ret(out, 10003, "余额不足");
      return gson.toJson(out);
    }
    a.coupons.keySet().removeAll(spent);
    if (red) {
      a.redEnvelope -= rest;
    } else if (fromBalance) {
      a.money -= rest;
    }
    if ("wallet".equals(walletType) && rebateFor == amount) {  // 返利在 /pay/pay_success 时发放
      a.pendingRebate = rebateRed;
    }
    ret(out, 0, enc("支付成功"));
    out.addProperty("f_id", o.fId);
    return gson.toJson(out);
  }

  /** The rebate offer, or is_success false when there is none. */
  private String rebate(boolean offered) {
    if (offered) {
      return common(rebate);
    }
    CommonResponseIn<RebateInfo> in = new CommonResponseIn<>();
    in.setIs_success(false);
    CommonResponse<RebateInfo> r = new CommonResponse<>();
    r.setError(0);
    r.setMsg("");
    r.setData(in);
    return gson.toJson(r);
  }

  /** Grants the red envelope of the account's last wallet pay that had the rebate. */
  private String paySuccess(Account a) {
    if (a == null || a.pendingRebate == 0) {
      return rebate(false);
    }
    a.redEnvelope += a.pendingRebate;
    a.pendingRebate = 0;
    return common(rebate);
  }

  // ------------------------------------------------------------ helpers

  private <T> AccountCommonResponse<T> accountResponse(int error, String msg, T data) {
    AccountCommonResponse<T> r = new AccountCommonResponse<>();
    r.setError(error);
    r.setMsg(msg);
    r.setData(data);
    return r;
  }

  private String account(int error, String msg, Object data) {
    return gson.toJson(accountResponse(error, msg, data));
  }

  private <T> String common(T info) {
    CommonResponseIn<T> in = new CommonResponseIn<>();
    in.setIs_success(true);
    in.setInfo(info);
    CommonResponse<T> r = new CommonResponse<>();
    r.setError(0);
    r.setMsg("");
    r.setData(in);
    return gson.toJson(r);
  }

  private static void ret(JsonObject out, int ret, String msg) {
    out.addProperty("ret", ret);
    out.addProperty("msg", msg);
  }

  /** The SDK URL-decodes the texts it shows from these answers (StringUtils.decode). */
  private static String enc(String text) {
    return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
  }

  private static int fen(String rmb) {
    try {
      return new BigDecimal(rmb).movePointRight(2).intValueExact();
    } catch (Exception e) {
      return 0;
    }
  }

  private String randomHex(int bytes) {
    byte[] b = new byte[bytes];
    random.nextBytes(b);
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x", x));
    }
    return sb.toString();
  }

  private static JsonObject parse(String body) {
    try {
      JsonElement e = JsonParser.parseString(body);
      return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    } catch (Exception e) {
      return new JsonObject();
    }
  }

  private static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  private static int intOf(JsonObject o, String key) {
    try {
      String s = str(o, key);
      return s == null ? 0 : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    int n;
    while ((n = in.read(b)) != -1) {
      buf.write(b, 0, n);
    }
    return new String(buf.toByteArray(), StandardCharsets.UTF_8);
  }

  // PaayActivity.startPayAlipay runs alipay_sign through
  // Crypto3DES.decode before handing it to PayTask, so the backend sends it 3DES-encoded.
  private static String alipaySign3DES(String orderInfo) {
    try {
      return com.calrarex.pay.pa.Utile.Crypto3DES.encode(orderInfo);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** A 1x1 PNG for /static/ images (the logo). */
  private static final byte[] PNG = java.util.Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
}
