/*
 * Drives the person centre's recharge flows end to end under Robolectric, tapping and typing as a
 * user would and checking both the screens and what the stub store server recorded (orders,
 * requests, SMS). Each test gets a fresh Host, which starts the server and plays the phone, and
 * its runUntil and waitFor step the app until a screen or dialog appears. The helpers share state:
 * logIn sets center, open logs in only when center is still null, recharge sets pay, and choose
 * and finalDialog work on that pay, so recharge must come before them.
 */
package com.velvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import billing.AlipayService;

import com.velvovan.component.HomeActivity;
import com.velvovan.component.PayHistory;
import com.velvovan.component.PayShow;
import com.velvovan.component.PayUnion;
import com.velvovan.component.PersonCenter;
import com.velvovan.component.UlePay;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;
import store.StoreServer.Order;

/** Recharging from the person centre: the channels, a prepaid card, Alipay, bank cards, the SMS code and the bank page. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * JUnit makes a new test instance per test method, so each test gets its own Host and server,
	 * and the tests expect its first order to be numbered O000001.
	 */
	final Host host = new Host();
	/**
	 * Set only by logIn; open checks it for null to know whether a login is still needed.
	 */
	PersonCenter center;
	UlePay pay;

	/** Logs in on the person centre's tab with a seeded user, as the user would. */
	void logIn(String name, String password) throws Exception {
		host.launch();
		HomeActivity home = host.waitFor(HomeActivity.class);
		home.findViewById(R.id.radio_button3).performClick();
		// The third radio button brings up the person centre tab, whose activity is read back from
		// HomeActivity as the current one.
		center = (PersonCenter) home.getCurrentActivity();
		type(center, R.id.plogin_user_name, name);
		type(center, R.id.plogin_user_password, password);
		center.findViewById(R.id.plogin_login_btn).performClick();
		// The logout view shows only once the login answer is in; runUntil fails the test after 30
		// seconds otherwise.
		host.runUntil("logged in", () -> center.findViewById(R.id.person_out).isShown());
	}

	/** Opens an entry of the person centre's menu, logging in first if need be. */
	<T extends Activity> T open(String entry, Class<T> type) throws Exception {
		if (center == null) {
			logIn("tester", "123456");
		}
		AdapterView<?> menu = center.findViewById(R.id.per_list);
		// Menu items are maps matched on their "title" key; with no match nothing is clicked and
		// waitFor times out naming the class.
		for (int i = 0; i < menu.getCount(); i++) {
			if (entry.equals(((Map<?, ?>) menu.getItemAtPosition(i)).get("title"))) {
				pick(menu, i);
			}
		}
		return host.waitFor(type);
	}

	void recharge() throws Exception {
		pay = open("乐币充值", UlePay.class);
		AdapterView<?> grid = pay.findViewById(R.id.ule_payway_list);
		// The channels come from the server, so the grid has no adapter until that load is done.
		host.runUntil("channels", () -> grid.getAdapter() != null);
	}

	void choose(String channel) throws Exception {
		AdapterView<?> grid = pay.findViewById(R.id.ule_payway_list);
		for (int i = 0; i < grid.getCount(); i++) {
			// Channel cells are maps matched on "pay_name", the same names the server's channel
			// list carries.
			if (channel.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("pay_name"))) {
				pick(grid, i);
			}
		}
		// Only the bank-card panel needs a load before it shows, so only that choice waits.
		if (channel.equals("银行卡")) {
			host.runUntil("bank-card panel", () -> pay.findViewById(R.id.ule_line5).isShown());
		}
	}

	static void pick(AdapterView<?> list, int position) {
		// Calls the item-click listener as a tap does, with the row's view and the position used
		// as both position and id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of that view in the dialog in front, or null. */
	static String dialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null both when no dialog is showing and when it lacks that view, so callers can
		// poll it until it appears.
		TextView view = d != null && d.isShowing() ? (TextView) d.findViewById(id) : null;
		return view == null ? null : view.getText().toString();
	}

	/** The list of the popup window in front. */
	AdapterView<?> popup(int id) {
		// The popup is found through the shadow application's record of the latest popup window
		// the app opened.
		return shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	int infoRequests() {
		// Counts the user-info requests the server has seen; a rise after a press shows the person
		// centre reloaded.
		return (int) host.server.requests.stream().filter(r -> r.contains("t=USER-INFO&")).count();
	}

	/** Waits for the final dialog, checks its text, and presses its OK, which refreshes the person centre. */
	void finalDialog(String text) throws Exception {
		host.runUntil("final dialog", () -> dialog(R.id.ule_dialog_text) != null);
		assertEquals(text, dialog(R.id.ule_dialog_text));
		// Counted before pressing OK, so only a request sent after the press ends the wait below.
		int before = infoRequests();
		ShadowDialog.getLatestDialog().findViewById(R.id.ule_all_ok).performClick();
		host.runUntil("person centre refreshed", () -> infoRequests() > before);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void rechargeScreenShowsHelpChannelsAndThePickedChannelsPanel() throws Exception {
		recharge();
		assertTrue(shadowOf((WebView) pay.findViewById(R.id.ule_listweb)).getLastLoadData().data.contains(host.server.payHelp));
		AdapterView<?> grid = pay.findViewById(R.id.ule_payway_list);
		// One cell per server channel, in the server's order, each showing that channel's name.
		assertEquals(host.server.channels.size(), grid.getCount());
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(host.server.channels.get(i).name, ((TextView) cell.findViewById(R.id.ule_cc)).getText().toString());
		}
		choose("神州行卡");
		// Once a channel is chosen the channel grid's button line hides and that channel's panel
		// shows instead.
		assertFalse(pay.findViewById(R.id.ule_btn_line).isShown());
		assertEquals("神州行卡", text(pay, R.id.ule_t_payway));
		assertEquals("1元=10乐币,一般1-10分钟即可到账", text(pay, R.id.ule_paytext_show));
		assertEquals(host.server.channels.get(0).caption, shadowOf((WebView) pay.findViewById(R.id.ule_wayweb)).getLastLoadData().data);
		assertTrue(pay.findViewById(R.id.ule_line1).isShown());
		// Both the prepaid-card and Alipay panels start with an amount of 50.
		assertEquals("50", text(pay, R.id.ule_paycard_mcount));
		// Cancel leaves the prepaid-card panel so another channel can be chosen from the grid.
		click(pay, R.id.ule_cancle_btn);
		choose("支付宝");
		assertTrue(pay.findViewById(R.id.ule_line3).isShown());
		assertEquals("50", text(pay, R.id.ule_paycard_mcount1));
	}

	@Test
	public void prepaidCardIsPaidAfterTheCountdownAndTheOrdersStatusShown() throws Exception {
		recharge();
		choose("神州行卡");
		click(pay, R.id.ule_check_m);
		// The fourth entry of the amount popup sets the amount to 100, as checked next.
		pick(popup(R.id.ule_grid_count), 3);
		assertEquals("100", text(pay, R.id.ule_paycard_mcount));
		type(pay, R.id.ule_paycard_num, "12345678901234567");
		type(pay, R.id.ule_paycard_pass, "987654321098765432");
		click(pay, R.id.ule_tijiao_btn);
		// Submitting switches to the confirm panel, which repeats the card number before paying.
		assertTrue(pay.findViewById(R.id.ule_line2).isShown());
		assertEquals("12345678901234567", text(pay, R.id.ule_re_cardnu));
		click(pay, R.id.ule_pay_btn);
		// The countdown's first value is the server's payTimes plus 3; waiting for that exact text
		// catches the dialog as it opens, before the order is read.
		host.runUntil("countdown", () -> String.valueOf(host.server.payTimes + 3).equals(dialog(R.id.ule_loading_time)));
		TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.ule_loading_time);
		Order order = host.server.orders.get(0);
		assertEquals(100, order.amount);
		assertEquals("12345678901234567", order.cardNo);
		assertEquals("987654321098765432", order.cardPwd);
		// The server reports the order unpaid, and pressing OK closes the pay screen and reloads
		// the person centre.
		finalDialog("未支付. 订单号：O000001");
		// recharging again at once: the first screen's countdown runs on and ends there
		recharge();
		host.runUntil("countdown over", () -> countdown.getText().toString().equals("0"));
	}

	@Test
	public void alipayNeedsTheAppThenItsServiceGetsTheSignedOrder() throws Exception {
		recharge();
		choose("支付宝");
		type(pay, R.id.ule_paycard_mcount1, "30");
		click(pay, R.id.ule_tijiao_btn1);
		assertEquals("30", text(pay, R.id.ule_re_money1));
		click(pay, R.id.ule_pay_btn1);
		// Without the Alipay app the pay button only shows a toast, and no order reaches the
		// server.
		assertEquals("请先安装支付宝客户端!", ShadowToast.getTextOfLatestToast());
		assertTrue(host.server.orders.isEmpty());

		AlipayService.install(host.app);
		click(pay, R.id.ule_pay_btn1);
		host.runUntil("paying", () -> dialog(R.id.ule_logindialog_text) != null);
		String content = "out_trade_no=\"O000001\"&subject=\"300乐币\"&total_fee=\"30\"";
		// Exactly one order string must reach the Alipay service: the quoted fields joined by &,
		// then the server's signature of that content, then the signature type.
		assertEquals(List.of(content + "&sign=\"" + StoreServer.sign(content) + "\"&sign_type=\"RSA\""), AlipayService.orders);
		finalDialog("未支付,订单号:O000001");
	}

	PayShow quickPayWithTheFirstCard() throws Exception {
		recharge();
		choose("银行卡");
		// The first bound card shows as its last four digits behind stars, with its bank's name.
		assertEquals("****1234", text(pay, R.id.ule_payunion_cardnum));
		assertEquals("工商银行", text(pay, R.id.ule_payunion_cardname));
		// a look at the new debit card, then back to the bound card
		assertTrue(pay.findViewById(R.id.ule_payunion_radiao_hascard).isShown());
		click(pay, R.id.ule_payunion_radiao_cxcard);
		click(pay, R.id.ule_payunion_radiao_hascard);
		type(pay, R.id.ule_payunion_mcount1, "20");
		click(pay, R.id.ule_union_tijiao_btn);
		// Submitting with the bound card opens the SMS screen rather than paying at once.
		return host.waitFor(PayShow.class);
	}

	@Test
	public void boundCardWithCodeOpensTheSmsScreenWithoutItTheStatus() throws Exception {
		PayShow show = quickPayWithTheFirstCard();
		assertEquals("工商银行", text(show, R.id.ule_show_cardcate));
		Order order = host.server.orders.get(0);
		// A bound-card order carries bindCard "1" and the card's own bank type, B1 for the first
		// card.
		assertEquals("1", order.bindCard);
		assertEquals("B1", order.bankType);
		assertEquals(20, order.amount);

		click(show, R.id.ule_show_backpay);
		// The returned screen is not kept; the steps go on with pay, the screen recharge opened.
		host.waitFor(UlePay.class);
		click(pay, R.id.ule_payunion_cardmore);
		// The second entry of the bound-card popup switches to the card ending in 5678.
		pick(popup(R.id.ule_bang_poplist), 1);
		assertEquals("****5678", text(pay, R.id.ule_payunion_cardnum));
		click(pay, R.id.ule_union_tijiao_btn);
		// This card goes straight to the paying dialog without the SMS screen, and its order
		// carries bank type B2.
		host.runUntil("paying", () -> "支付进行中，请耐心等候..".equals(dialog(R.id.ule_logindialog_text)));
		assertEquals("B2", host.server.orders.get(1).bankType);
		finalDialog("未支付,订单号:O000002");
	}

	@Test
	public void smsCodeIsAskedForThenConfirmedAndThePaidOrderRefreshesTheBalance() throws Exception {
		PayShow show = quickPayWithTheFirstCard();
		click(show, R.id.ule_show_check);
		// Checking before a code was asked for is refused on the screen, without a request.
		assertEquals("请先获取验证码!", ShadowToast.getTextOfLatestToast());
		click(show, R.id.ule_show_send_btn);
		// After sending, the button shows a countdown such as "(59s)后重取" and stays disabled until
		// it ends.
		host.runUntil("countdown", () -> text(show, R.id.ule_show_send_btn).matches("\\(\\d+s\\)后重取"));
		assertFalse(show.findViewById(R.id.ule_show_send_btn).isEnabled());
		assertEquals("已向手机号:138****8000发送短信验证码，请在下方输入框中填写验证码来完成支付", text(show, R.id.ule_show_mes1));
		String sms = host.server.sms.get(host.server.sms.size() - 1);
		// The code is the last space-separated word of the latest SMS the server recorded.
		String code = sms.substring(sms.lastIndexOf(' ') + 1);

		click(show, R.id.ule_show_check);
		assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
		// Picks a wrong code that cannot equal the real one, whatever six digits were sent.
		type(show, R.id.ule_show_check_num, code.equals("000000") ? "111111" : "000000");
		click(show, R.id.ule_show_check);
		host.runUntil("wrong code", () -> text(show, R.id.ule_show_mes1).equals("验证码错误 "));

		type(show, R.id.ule_show_check_num, code);
		// Marked paid before confirming, so the status answer after the check says the order is
		// complete.
		host.server.markPaid("O000001");
		click(show, R.id.ule_show_check);
		assertEquals("支付正在进行中,请耐心等候", dialog(R.id.ule_uniondialog_text));
		host.runUntil("final dialog", () -> dialog(R.id.ule_dialog_text) != null);
		assertEquals("支付完成,订单号:O000001", dialog(R.id.ule_dialog_text));
		assertTrue(host.server.orders.get(0).confirmed);
		ShadowDialog.getLatestDialog().findViewById(R.id.ule_all_ok).performClick();
		// The OK press reloads the centre, whose balance then reads 320 from the server's account
		// data.
		host.runUntil("new balance", () -> text(center, R.id.account_ule).equals("乐币(320)"));
		assertTrue(show.isFinishing());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void newCardGoesToTheBankPageWhoseExitRefreshesTheCentre() throws Exception {
		// a user without a bound card: no bound card to choose
		logIn("player2", "abcdef");
		recharge();
		choose("银行卡");
		// With no bound card the bound-card option is hidden, and the credit-card option is picked
		// instead.
		assertFalse(pay.findViewById(R.id.ule_payunion_radiao_hascard).isShown());
		click(pay, R.id.ule_payunion_radiao_xycard);
		type(pay, R.id.ule_payunion_mcount1, "20");
		click(pay, R.id.ule_union_tijiao_btn);
		PayUnion union = host.waitFor(PayUnion.class);
		// Opening the bank page finishes the recharge screen, so only the bank page remains over
		// the centre.
		assertTrue(pay.isFinishing());
		assertEquals("信用卡支付", text(union, R.id.ule_union_title));
		Order order = host.server.orders.get(0);
		assertEquals("0", order.bindCard);
		// A new-card order carries bindCard "0", and the credit-card option sends bank type "2".
		assertEquals("2", order.bankType);
		WebView web = union.findViewById(R.id.ule_union_web);
		String page = host.server.baseUrl + "/page/bank.html?orderid=O000001";
		// The bank page is the server's page keyed by the new order's number.
		assertEquals(page, web.getUrl());

		// the web view keeps its history as a phone's does: the bank page, then a link of it
		shadowOf(web).pushEntryToHistory(page);
		click(union, R.id.ule_web_back);
		// Going back while a page loads disables the back button until the load finishes.
		assertFalse(union.findViewById(R.id.ule_web_back).isEnabled());
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		String next = host.server.baseUrl + "/page/bank.html?step=2";
		// a redirect: the page starts twice before it finishes, and no loading dialog stays
		shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
		Dialog loading = ShadowDialog.getLatestDialog();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		shadowOf(web).pushEntryToHistory(next);
		// The back button comes back only when the redirected page has finished loading.
		host.runUntil("page loaded", () -> union.findViewById(R.id.ule_web_back).isEnabled());
		assertFalse(loading.isShowing());
		assertEquals(next, web.getUrl());
		click(union, R.id.ule_web_back);
		assertEquals(page, web.getUrl());
		click(union, R.id.ule_web_forward);
		assertEquals(next, web.getUrl());

		union.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key asks before leaving; the negative answer keeps the bank page open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(union.isFinishing());
		click(union, R.id.ule_union_back_btn);
		assertEquals("确定退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		int before = infoRequests();
		// Confirming the exit finishes the bank page and reloads the person centre.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil("person centre refreshed", () -> infoRequests() > before);
		assertTrue(union.isFinishing());
	}

	@Test
	public void badEntriesAreStoppedBeforeAnOrderIsMade() throws Exception {
		recharge();
		choose("神州行卡");
		type(pay, R.id.ule_paycard_num, "12345678901234567");
		click(pay, R.id.ule_tijiao_btn);
		assertEquals("卡号，卡密或密码不能为空!", ShadowToast.getTextOfLatestToast());
		// A prepaid card without its password is refused on the screen, and the confirm panel
		// never shows.
		assertFalse(pay.findViewById(R.id.ule_line2).isShown());
		click(pay, R.id.ule_cancle_btn);

		choose("支付宝");
		type(pay, R.id.ule_paycard_mcount1, "");
		click(pay, R.id.ule_tijiao_btn1);
		assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
		type(pay, R.id.ule_paycard_mcount1, "0");
		click(pay, R.id.ule_tijiao_btn1);
		// Empty and zero amounts are refused by the app itself, before any request.
		assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.findViewById(R.id.ule_line4).isShown());
		// the server's own check: its answer shows on the screen
		AlipayService.install(host.app);
		// An amount this large passes the app's own checks, so the refusal seen below comes from
		// the server.
		type(pay, R.id.ule_paycard_mcount1, "1000000");
		click(pay, R.id.ule_tijiao_btn1);
		click(pay, R.id.ule_pay_btn1);
		host.runUntil("refused", () -> !text(pay, R.id.ule_pay_mes).isEmpty());
		assertEquals("金额格式错误", text(pay, R.id.ule_pay_mes));
		assertTrue(pay.findViewById(R.id.ule_pay_mes).isShown());
		click(pay, R.id.ule_back_btn1);
		// Back, then cancel, leaves the Alipay panel for the channel grid.
		click(pay, R.id.ule_cancle_btn1);

		choose("银行卡");
		type(pay, R.id.ule_payunion_mcount1, "");
		click(pay, R.id.ule_union_tijiao_btn);
		assertEquals("金额不能为空!", ShadowToast.getTextOfLatestToast());
		// A leading zero fails the app's amount format, with its own toast.
		type(pay, R.id.ule_payunion_mcount1, "05");
		click(pay, R.id.ule_union_tijiao_btn);
		assertEquals("金额格式错误!", ShadowToast.getTextOfLatestToast());
		// None of the refused entries made an order on the server or in the Alipay service.
		assertTrue(host.server.orders.isEmpty());
		assertTrue(AlipayService.orders.isEmpty());
	}

	@Test
	public void historyShowsTheTotalAndTheFirstPageThenTheNextWhenScrolledToTheEnd() throws Exception {
		PayHistory history = open("消费记录", PayHistory.class);
		ListView list = history.findViewById(R.id.pay_list);
		host.runUntil("first page", () -> list.getChildCount() > 0);
		// The total is the server's sum for user 10001 divided by 10 in whole numbers, so a sum of
		// 1255 shows "总计:125", then a no-break space and rmb.
		assertEquals("总计:" + host.server.totalPaid("10001") / 10 + "\u00a0rmb", text(history, R.id.pay_total));
		// The list wraps the records' adapter with a footer, and the first page holds ten records.
		ListAdapter records = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, records.getCount());
		assertEquals("订单编号:P20140310012", ((TextView) records.getView(0, null, list).findViewById(R.id.pay_id)).getText().toString());
		// a fling to the end, over several frames
		View footer = list.getAdapter().getView(10, null, list);
		// The scroll is animated over frames; runUntil advances the looper's clock by 20 ms each
		// round so the fling keeps moving.
		list.smoothScrollBy(10000, 1000);
		// the footer shows while the page loads; a quick server may have sent it already
		host.runUntil("next page asked", () -> footer.getVisibility() == View.VISIBLE || records.getCount() == 12);
		// while the main thread is busy, the page that comes in doesn't change what the list shows
		Thread.sleep(1000);
		// The list's own count must still match its adapter's after the new page's data came in
		// off the main thread.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		// The second page adds two records, making 12, the last of them the oldest order.
		host.runUntil("next page", () -> records.getCount() == 12);
		assertEquals("订单编号:P20140101001", ((TextView) records.getView(11, null, list).findViewById(R.id.pay_id)).getText().toString());
	}

	@Test
	public void historyOfflineOffersTheRefreshButton() throws Exception {
		logIn("tester", "123456");
		ConnectivityManager network = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the network inactive, opening the history shows an offline toast and a refresh
		// button instead of loading.
		shadowOf(network).setDefaultNetworkActive(false);
		PayHistory history = open("消费记录", PayHistory.class);
		assertEquals("网络未连接！", ShadowToast.getTextOfLatestToast());
		assertTrue(history.findViewById(R.id.pay_re).isShown());
		shadowOf(network).setDefaultNetworkActive(true);
		click(history, R.id.pay_re);
		ListView list = history.findViewById(R.id.pay_list);
		host.runUntil("records", () -> list.getChildCount() > 0);
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Once records load after the refresh, the refresh button hides again.
		assertFalse(history.findViewById(R.id.pay_re).isShown());
	}
}
