/*
 * Drives the account screens end to end under Robolectric against the store server held by a Host.
 * Each test opens the person-centre tab through HomeActivity, types into its forms and clicks as a
 * user would. It then checks what the screens show, the toasts, the log-in preferences and the
 * server's own user records. The helpers share the Host, the preference file and the HomeActivity
 * that center() records, so center() must run before anything reads home. Clicks and picks hand
 * over to host.follow(), and results that come later are awaited with host.runUntil on a condition
 * rather than asserted at once.
 */
package com.velvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvovan.component.BangPhone;
import com.velvovan.component.Customer;
import com.velvovan.component.FindPassWord;
import com.velvovan.component.HomeActivity;
import com.velvovan.component.LoginPageActivity;
import com.velvovan.component.ModifyActivity;
import com.velvovan.component.PayHistory;
import com.velvovan.component.PersonCenter;
import com.velvovan.component.RegisterActivity;
import com.velvovan.component.UlePay;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/** The account: log in on the tab and on the log-in page, register, change, recover, bind a phone, the menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * JUnit makes one instance of the class per test method, so each test gets a Host of its own.
	 */
	private final Host host = new Host();
	/**
	 * The same preference file the app writes the logged-in user to; the tests read isLogin, id,
	 * name and password from it to see what a log-in or a log-out stored.
	 */
	private final SharedPreferences prefs = host.app.getSharedPreferences("velvovan_user_info", Context.MODE_PRIVATE);
	/**
	 * Set by center(); the switch-account test checks that logging in on the log-in page returns
	 * to this very instance.
	 */
	private HomeActivity home;

	/** The person-centre tab, opened as a user does. */
	private PersonCenter center() throws Exception {
		// Launching and waiting for HomeActivity must come first, because the radio button that
		// selects the tab is in HomeActivity's layout.
		host.launch();
		home = host.waitFor(HomeActivity.class);
		((RadioButton) home.findViewById(R.id.radio_button3)).performClick();
		// The tab's activity is embedded in HomeActivity, so it is reached through
		// getCurrentActivity and not through the Host's activity list.
		return (PersonCenter) home.getCurrentActivity();
	}

	/** The tab, logged in on its form. */
	private PersonCenter loggedIn(String name, String password) throws Exception {
		return logIn(center(), name, password);
	}

	/**
	 * The wait at the end holds only when the server accepted the log-in and the account line
	 * shows that name. With a wrong password, runUntil waits on a condition that never comes true.
	 */
	private PersonCenter logIn(PersonCenter center, String name, String password) throws Exception {
		type(center, R.id.plogin_user_name, name);
		type(center, R.id.plogin_user_password, password);
		click(center, R.id.plogin_login_btn);
		host.runUntil("account shown", () -> shown(center, R.id.account_id).equals(name));
		return center;
	}

	/** Clicks the menu entry with that title and returns the screen it opened. */
	private Activity menu(PersonCenter center, String title) throws Exception {
		// Entries are matched on the title key of each item's map, not on the row's view, and the
		// loop goes on after a match, so each entry with that title is clicked.
		AdapterView<?> grid = (AdapterView<?>) center.findViewById(R.id.per_list);
		for (int i = 0; i < grid.getCount(); i++) {
			if (title.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("title"))) {
				pick(grid, i);
			}
		}
		// The newest element of host.activities is taken as the screen the entry opened; get()
		// reads the activity that element holds.
		return host.activities.get(host.activities.size() - 1).get();
	}

	private void pick(AdapterView<?> list, int position) throws Exception {
		// getChildAt counts only laid-out children, so position must be a row on screen; the row
		// must also be shown, as a user could not tap it otherwise.
		assertTrue(list.getChildAt(position).isShown());
		list.performItemClick(list.getChildAt(position), position, position);
		host.follow();
	}

	/**
	 * Typing into a hidden field is refused in the same way clicks are, so a test cannot fill in a
	 * panel that is not showing.
	 */
	private static void type(Activity a, int id, String text) {
		assertTrue(a.findViewById(id).isShown());
		((EditText) a.findViewById(id)).setText(text);
	}

	private void click(Activity a, int id) throws Exception {
		assertTrue(a.findViewById(id).isShown());
		a.findViewById(id).performClick();
		host.follow();
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike isShown, this reads only the view's own visibility flag and ignores its parents.
	 */
	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Compares against the latest toast only, so if an earlier toast already has the same text,
	 * the wait ends at once.
	 */
	private void toast(String text) throws Exception {
		host.runUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The trailing & ties the match to the whole command value. For example, t=USER-SIGN& cannot
	 * match a request whose command is longer but begins with USER-SIGN.
	 */
	private boolean asked(String command) {
		for (String r : host.server.requests) {
			if (r.contains("t=" + command + "&")) {
				return true;
			}
		}
		return false;
	}

	private StoreServer.User user(String name) {
		// Reads the record under the server's monitor, the same lock the tests take when they
		// change server records.
		synchronized (host.server) {
			return host.server.userByName(name);
		}
	}

	/**
	 * A wrong password keeps the form and toasts the server's message. The right password swaps in
	 * the account panel with tester's balance and points, and stores isLogin 1, the id, the name
	 * and the password.
	 */
	@Test
	public void logInOnTheTabShowsTheAccountAndAWrongPasswordTheServersMessage() throws Exception {
		PersonCenter center = center();
		assertTrue(visible(center, R.id.plogin_line));
		assertFalse(visible(center, R.id.p_line));
		type(center, R.id.plogin_user_name, "tester");
		type(center, R.id.plogin_user_password, "654321");
		click(center, R.id.plogin_login_btn);
		toast("用户名或密码错误");
		assertTrue(visible(center, R.id.plogin_line));
		type(center, R.id.plogin_user_password, "123456");
		click(center, R.id.plogin_login_btn);
		// Both the panel switch and a non-empty name are awaited before the exact values are
		// asserted.
		host.runUntil("account shown", () -> visible(center, R.id.p_line) && shown(center, R.id.account_id).length() > 0);
		assertEquals("tester", shown(center, R.id.account_id));
		assertEquals("乐币(120)", shown(center, R.id.account_ule));
		assertEquals("积分(30)", shown(center, R.id.account_ponints));
		assertFalse(visible(center, R.id.plogin_line));
		assertEquals("个人中心", shown(center, R.id.per_title_text));
		assertEquals(1, prefs.getInt("isLogin", 0));
		assertEquals("10001", prefs.getString("id", null));
		assertEquals("tester", prefs.getString("name", null));
		assertEquals("123456", prefs.getString("password", null));
	}

	@Test
	public void switchingAccountFillsTheStoredOneAndReturnsToTheTab() throws Exception {
		PersonCenter center = loggedIn("tester", "123456");
		// The switch-account entry opens the log-in page with the stored name and password already
		// filled in.
		LoginPageActivity login = (LoginPageActivity) menu(center, "切换账号");
		assertEquals("tester", shown(login, R.id.user_name));
		assertEquals("123456", shown(login, R.id.user_password));
		type(login, R.id.user_name, "jade");
		// A raw & would split a form parameter, so jade can log in only if this password reaches
		// the server whole.
		type(login, R.id.user_password, "ruby&jade9");
		click(login, R.id.login_btn);
		// Logging in on the page ends on the HomeActivity already open, with the person-centre tab
		// still current, and does not start a new one.
		assertSame(home, host.waitFor(HomeActivity.class));
		toast("登录成功");
		assertSame(center, home.getCurrentActivity());
		assertEquals("10003", prefs.getString("id", null));
		host.runUntil("new account shown", () -> shown(center, R.id.account_id).equals("jade"));
		host.runUntil("balance", () -> shown(center, R.id.account_ule).equals("乐币(60)"));
		assertEquals("积分(9)", shown(center, R.id.account_ponints));
		// No log message may contain any part of the new password.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("ruby")));
	}

	@Test
	public void registeringLogsTheNewUserInAndOffersToBindAPhone() throws Exception {
		PersonCenter center = center();
		click(center, R.id.ploginregister_btn);
		RegisterActivity register = host.waitFor(RegisterActivity.class);
		type(register, R.id.res_user_name, "newbie");
		// The % and & must come through unchanged into the server's record of the new user.
		type(register, R.id.nres_user_password, "50%off&x");
		click(register, R.id.register_btn);
		// Registering leads straight to BangPhone. waitFor has already run until that screen
		// opened, so the success toast is read at once.
		BangPhone bang = host.waitFor(BangPhone.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		StoreServer.User u = user("newbie");
		assertEquals("50%off&x", u.password);
		// The uid the server gave the new user is what the app stores as id.
		assertEquals(u.uid, prefs.getString("id", null));
		assertEquals("newbie", prefs.getString("name", null));
		assertEquals(1, prefs.getInt("isLogin", 0));
		assertTrue(visible(bang, R.id.bang_line2));
		// When it comes after registering, the bind form has no back button; cancel is the way on
		// to Home.
		assertFalse(visible(bang, R.id.bang_back));
		click(bang, R.id.bang_cancel_submit);
		assertSame(home, host.waitFor(HomeActivity.class));
		host.runUntil("new account shown", () -> shown(center, R.id.account_id).equals("newbie"));
		assertFalse(visible(center, R.id.plogin_line));
	}

	@Test
	public void changingThePasswordStoresItAndTheOldOneNoLongerLogsIn() throws Exception {
		PersonCenter center = loggedIn("tester", "123456");
		ModifyActivity modify = (ModifyActivity) menu(center, "修改密码");
		type(modify, R.id.old_password, "123456");
		type(modify, R.id.new_password, "654321");
		type(modify, R.id.res_new_password, "654321");
		click(modify, R.id.modify);
		LoginPageActivity login = host.waitFor(LoginPageActivity.class);
		// The change logs the user out (isLogin 0) and opens the log-in page with the new password
		// filled in.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", user("tester").password);
		assertEquals("654321", prefs.getString("password", null));
		assertEquals(0, prefs.getInt("isLogin", 1));
		assertEquals("654321", shown(login, R.id.user_password));
		type(login, R.id.user_password, "123456");
		click(login, R.id.login_btn);
		toast("用户名或密码错误");
		// The old password is refused, and the log-in page stays in front.
		assertSame(login, host.front());
	}

	@Test
	public void recoveringByPhoneEndsOnTheSuccessPanelAndTheManualWayShowsTheContacts() throws Exception {
		PersonCenter center = center();
		click(center, R.id.person_to_findps);
		FindPassWord find = host.waitFor(FindPassWord.class);
		// Row 0 of the recovery list is the phone way; the second part of this test picks row 1,
		// the manual way.
		pick((AdapterView<?>) find.findViewById(R.id.find_list), 0);
		assertTrue(visible(find, R.id.find_line2));
		type(find, R.id.find_username, "tester");
		click(find, R.id.find_get_code);
		toast("验证码已经发送至手机:138****8000");
		host.runUntil("countdown", () -> shown(find, R.id.find_get_code).startsWith("可重取("));
		// While the countdown runs, the get-code button stays disabled.
		assertFalse(find.findViewById(R.id.find_get_code).isEnabled());
		// The code the server keeps for tester is typed in, as a user would copy it from the
		// message.
		type(find, R.id.find_code_num, user("tester").findCode);
		click(find, R.id.find_submit);
		host.runUntil("success panel", () -> visible(find, R.id.find_line3));
		assertFalse(visible(find, R.id.find_line2));
		String newPassword = user("tester").password;
		// The server sets a new random password and texts it to tester's phone. The last SMS must
		// carry exactly that password, and the password must differ from the old one.
		assertEquals("13800138000: 新密码 " + newPassword, host.server.sms.get(host.server.sms.size() - 1));
		assertFalse(newPassword.equals("123456"));
		click(find, R.id.find_success_close);
		assertTrue(find.isFinishing());

		// player2 logs in on the same tab, and the log-in page's own recovery link opens a second
		// FindPassWord.
		LoginPageActivity login = (LoginPageActivity) menu(logIn(center, "player2", "abcdef"), "切换账号");
		click(login, R.id.login_to_findps);
		FindPassWord manual = host.waitFor(FindPassWord.class);
		pick((AdapterView<?>) manual.findViewById(R.id.find_list), 1);
		assertTrue(visible(manual, R.id.find_line4));
		// The manual way shows the contact details from the server's boxInfo.
		assertEquals(host.server.boxInfo.get("qq"), shown(manual, R.id.find_cus_qq));
		assertEquals(host.server.boxInfo.get("tel"), shown(manual, R.id.find_cus_phone));
		assertEquals(host.server.boxInfo.get("wechat"), shown(manual, R.id.find_cus_wechat));
	}

	@Test
	public void bindingAPhoneAndAnAccountWithOneSaysSo() throws Exception {
		PersonCenter center = loggedIn("player2", "abcdef");
		BangPhone bang = (BangPhone) menu(center, "绑定手机");
		assertTrue(visible(bang, R.id.bang_line2));
		// Opened from the menu, the bind form has a back button, unlike the form shown after
		// registering.
		assertTrue(visible(bang, R.id.bang_back));
		type(bang, R.id.bang_phone_num, "13912345678");
		click(bang, R.id.bang_get_code);
		toast("验证码已发送，请注意查收！");
		host.runUntil("countdown", () -> shown(bang, R.id.bang_get_code).startsWith("重新获取("));
		assertFalse(bang.findViewById(R.id.bang_get_code).isEnabled());
		type(bang, R.id.bang_code_num, user("player2").bindCode);
		click(bang, R.id.bang_submit);
		// After a correct code the success panel appears, and the server's record holds the new
		// mobile number.
		host.runUntil("bound", () -> visible(bang, R.id.bang_line3));
		assertEquals("player2,绑定手机成功！", shown(bang, R.id.bang_succes_show));
		assertEquals("13912345678", user("player2").mobile);
		click(bang, R.id.bang_sucess_close);
		assertTrue(bang.isFinishing());
		BangPhone again = (BangPhone) menu(center, "绑定手机");
		// A second visit finds the phone already bound and shows the already-bound panel instead
		// of the form.
		assertTrue(visible(again, R.id.bang_line1));
		assertFalse(visible(again, R.id.bang_line2));
		assertEquals("player2,该账号已绑定手机", shown(again, R.id.bang_hasbang_show));
	}

	@Test
	public void theMenuOpensEachScreenAndAPaymentRefreshesTheBalance() throws Exception {
		PersonCenter center = loggedIn("jade", "ruby&jade9");
		host.runUntil("balance", () -> shown(center, R.id.account_ule).equals("乐币(60)"));
		// The balance is changed under the server's lock. The tab shows nothing new until its
		// handler gets message 200.
		synchronized (host.server) {
			user("jade").balance = 170;
		}
		// The handler is reached through the static PersonCenter.instance; the new balance
		// appearing shows that message 200 makes the tab load the account again.
		PersonCenter.instance.handler.sendEmptyMessage(200);
		host.runUntil("balance", () -> shown(center, R.id.account_ule).equals("乐币(170)"));
		// Each menu title is paired with the activity class it must open; the title is also used
		// as the assertion's message.
		Object[][] entries = {{"切换账号", LoginPageActivity.class}, {"乐币充值", UlePay.class}, {"修改密码", ModifyActivity.class},
				{"绑定手机", BangPhone.class}, {"消费记录", PayHistory.class}, {"客服中心", Customer.class}};
		for (Object[] e : entries) {
			Activity screen = menu(center, (String) e[0]);
			assertEquals((String) e[0], e[1], screen.getClass());
			// Each screen is closed before the next entry is clicked, so menu() finds the new
			// screen at the end of the activity list.
			screen.onBackPressed();
			host.follow();
		}
	}

	@Test
	public void theFormsStopBadEntries() throws Exception {
		PersonCenter center = center();
		// An empty form toasts error_null.
		click(center, R.id.plogin_login_btn);
		assertEquals(host.app.getString(R.string.error_null), ShadowToast.getTextOfLatestToast());
		type(center, R.id.plogin_user_name, "a b");
		type(center, R.id.plogin_user_password, "123456");
		click(center, R.id.plogin_login_btn);
		assertEquals("用户名格式错误！", ShadowToast.getTextOfLatestToast());
		type(center, R.id.plogin_user_name, "player2");
		type(center, R.id.plogin_user_password, "abc");
		click(center, R.id.plogin_login_btn);
		assertEquals("密码格式错误！", ShadowToast.getTextOfLatestToast());
		// None of the three bad attempts above may send a log-in request to the server.
		assertFalse(asked("USER-SIGN"));

		type(center, R.id.plogin_user_password, "abcdef");
		click(center, R.id.plogin_login_btn);
		host.runUntil("account shown", () -> shown(center, R.id.account_id).equals("player2"));
		ModifyActivity modify = (ModifyActivity) menu(center, "修改密码");
		type(modify, R.id.old_password, "abcdef");
		type(modify, R.id.new_password, "1234567");
		// The confirmation differs from the new password by one digit, so the form refuses it
		// before any update request.
		type(modify, R.id.res_new_password, "1234568");
		click(modify, R.id.modify);
		assertEquals(host.app.getString(R.string.error_old_new_null), ShadowToast.getTextOfLatestToast());
		assertFalse(asked("USER-UPDATE"));
		click(modify, R.id.modify_back);

		BangPhone bang = (BangPhone) menu(center, "绑定手机");
		// This number fails the app's phone format check, so no code is requested.
		type(bang, R.id.bang_phone_num, "12912345678");
		click(bang, R.id.bang_get_code);
		assertEquals("电话号码格式错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(asked("USER-GETMOBILECODE"));
		type(bang, R.id.bang_phone_num, "13912345678");
		click(bang, R.id.bang_get_code);
		toast("验证码已发送，请注意查收！");
		// Appending a 0 to the stored code makes a wrong code, which is refused without a bind
		// request.
		type(bang, R.id.bang_code_num, user("player2").bindCode + "0");
		click(bang, R.id.bang_submit);
		assertEquals("验证码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(asked("USER-BINDHONE"));
	}
}
