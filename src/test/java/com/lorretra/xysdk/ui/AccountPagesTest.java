package com.lorretra.xysdk.ui;

import static com.lorretra.xysdk.Flow.login;
import static com.lorretra.xysdk.Flow.shown;
import static com.lorretra.xysdk.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorretra.xysdk.Flow;
import com.lorretra.xysdk.XYSDK;
import com.lorretra.xysdk.activity.SdkCenterActivity;
import com.lorretra.xysdk.activity.SdkUserCenterActivity;
import com.lorretra.xysdk.tools.AccountManage;
import com.lorretra.xysdk.tools.FunctionHelper;
import com.lorretra.xysdk.ui.view.AuthDialog;
import com.lorretra.xysdk.ui.view.BindPhoneDialog;
import com.lorretra.xysdk.ui.view.CancelAccountDialog;
import com.lorretra.xysdk.ui.view.ChangePasswordDialog;
import com.lorretra.xysdk.ui.view.ChangePhoneDialog;
import com.lorretra.xysdk.ui.view.CommonEnsureDialog;
import com.lorretra.xysdk.ui.view.RetrievePasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The account pages of the SDK's user centres (the menu's fragments, the older centre's dialogs), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    /**
     * Strings recorded for the game built by Flow.game, such as login:200:<name> and logout:200,
     * which the tests wait on.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by signIn; centre reads the activity the game started from it, so signIn must run first.
     */
    private Activity game;

    /** A game whose player, registered as name (a phone or a user name), is signed in as the SDK remembers him. */
    private void signIn(String name) throws Exception {
        game = Flow.game(events);
        Flow.register(name, "secret1");
        // Stores the account with its password passed through get32MD5Str, so checkLoginToken can
        // sign in with no login screen built.
        AccountManage.setAccountOrder(name, FunctionHelper.get32MD5Str("secret1"));
        AccountManage.setAccountAutoLogin();
        XYSDK.checkLoginToken(game);
        // Returns only once the login for this name succeeded, since every later page needs the
        // signed-in account.
        until(() -> events.contains("login:200:" + name));
    }

    private <A extends Activity> A centre(Class<A> type) {
        // getNextStartedActivity also consumes the intent, so each showUserView call pairs with
        // one centre call.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views and fragments
        // exist before any click.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view named name on the latest page that has one (the fragments stack up in the centre's panes). */
    private static View find(FragmentActivity screen, String name) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Walks from the last-added fragment back, so when stacked pages share an id, such as
        // btn_finish on both the password page and the reset page, the top page's view wins.
        for (int i = pages.size() - 1; i >= 0; i--) {
            // A fragment whose view is not yet created is skipped instead of throwing.
            View view = pages.get(i).getView() == null ? null : pages.get(i).getView().findViewById(Flow.id(name));
            if (view != null) {
                return view;
            }
        }
        // Returns null when no page has the view; click and type wait until it is non-null.
        return null;
    }

    private static void click(FragmentActivity screen, String name) {
        // the centre binds its menu once the account's data has come
        until(() -> find(screen, name) != null && find(screen, name).hasOnClickListeners());
        find(screen, name).performClick();
        // Runs what the click posted to the main looper, such as fragment transactions, before the
        // next step looks for views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void type(FragmentActivity screen, String name, String text) {
        // Waits only for the view to exist and not for listeners, because a text field needs none.
        until(() -> find(screen, name) != null);
        ((TextView) find(screen, name)).setText(text);
    }

    /** The dialog of type shown last, where the older centre's pages open. */
    private static Dialog dialog(Class<? extends Dialog> type) {
        // Returns null if no dialog of that type has been shown; otherwise the last match in show
        // order wins, so a dialog opened later replaces an earlier one.
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            last = type.isInstance(dialog) ? dialog : last;
        }
        return last;
    }

    /**
     * Unlike the fragment helpers, these two do not wait, and a missing id ends in a
     * NullPointerException.
     */
    private static void type(Dialog dialog, String name, String text) {
        ((TextView) dialog.findViewById(Flow.id(name))).setText(text);
    }

    private static void click(Dialog dialog, String name) {
        dialog.findViewById(Flow.id(name)).performClick();
    }

    @Test
    public void menuPagesChangeThePhoneAndCheckTheRealName() throws Exception {
        // The account registers by phone, so the old-phone step has a number to send a code to.
        String phone = Flow.phone();
        signIn(phone);
        // The String overload with null opens SdkUserCenterActivity; the overload without it, in
        // the last test, opens SdkCenterActivity.
        XYSDK.showUserView(game, (String) null);
        SdkUserCenterActivity centre = centre(SdkUserCenterActivity.class);

        click(centre, "ll_change_phone");
        // The registration code is read before a new one is requested, so code can tell the next
        // code apart from it.
        String registered = Flow.smsCode(phone);
        click(centre, "btn_old_auth");
        type(centre, "et_old_auth", code(phone, registered));
        String newPhone = Flow.phone();
        type(centre, "et_new_phone", newPhone);
        click(centre, "btn_new_auth");
        // null, because the new phone has had no code yet, so any code counts.
        type(centre, "et_new_auth", code(newPhone, null));
        click(centre, "btn_finish");
        until(() -> shown("绑定成功"));
        assertEquals(newPhone, XYSDK.getPhoneNumber());
        // Logging in with the new phone and the old password shows that the server moved the
        // account, not only the number the SDK keeps.
        assertEquals("ok", login(newPhone, "secret1"));

        centre.onBackPressed();
        // the centre's home, shown again, has the new phone in its header
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), ((TextView) find(centre, "tv_phone")).getText().toString());
        assertEquals("未实名", ((TextView) find(centre, "tv_realname")).getText().toString());
        click(centre, "ll_auth");
        type(centre, "et_name", "张三");
        // Seventeen characters, without the check character, must be refused with the format
        // message.
        type(centre, "et_id", "11010519491231002");
        click(centre, "btn_submit");
        until(() -> shown("身份证号格式错误"));
        type(centre, "et_id", "11010519491231002X");
        click(centre, "btn_submit");
        until(() -> shown("实名认证成功"));
        // and back on the home, its header reads the account verified
        centre.onBackPressed();
        assertEquals("已实名", ((TextView) find(centre, "tv_realname")).getText().toString());
    }

    @Test
    public void menuPasswordPageChangesResetsByCodeAndCancelsTheAccount() throws Exception {
        String phone = Flow.phone();
        signIn(phone);
        XYSDK.showUserView(game, (String) null);
        SdkUserCenterActivity centre = centre(SdkUserCenterActivity.class);

        click(centre, "ll_change_pwd");
        type(centre, "et_old", "secret1");
        type(centre, "et_new", "new123");
        type(centre, "et_twice", "new123");
        click(centre, "btn_finish");
        until(() -> shown("密码修改成功"));
        assertEquals("ok", login(phone, "new123"));

        click(centre, "btn_forget");
        String registered = Flow.smsCode(phone);
        click(centre, "btn_auth");
        type(centre, "et_auth", code(phone, registered));
        type(centre, "et_password", "new456");
        // The reset reports its result in a dialog, so the count taken before the click lets the
        // wait see a new one arrive.
        int tips = ShadowDialog.getShownDialogs().size();
        click(centre, "btn_finish");
        until(() -> ShadowDialog.getShownDialogs().size() > tips);
        assertEquals("ok", login(phone, "new456"));

        centre.onBackPressed();
        click(centre, "btn_cancel_account");
        type(centre, "et_password", "new456");
        String reset = Flow.smsCode(phone);
        click(centre, "btn_auth");
        type(centre, "et_auth", code(phone, reset));
        ((android.widget.CheckBox) find(centre, "chk_agree")).setChecked(true);
        click(centre, "btn_finish");
        // Confirming in CommonEnsureDialog sends the cancellation; the centre then finishes and
        // the game sees logout:200.
        click(dialog(CommonEnsureDialog.class), "btn_ensure");
        until(() -> events.contains("logout:200"));
        assertTrue(centre.isFinishing());
        // The cancelled account can no longer log in with its last password.
        assertEquals("refused", login(phone, "new456"));
    }

    @Test
    public void olderCentreDialogsBindAndChangeThePhoneCheckTheNameAndHandleThePassword() throws Exception {
        String name = Flow.name();
        signIn(name);
        // Without the String argument, the older tabbed centre opens.
        XYSDK.showUserView(game);
        SdkCenterActivity centre = centre(SdkCenterActivity.class);

        // no phone yet: the phone row binds one
        click(centre, "container_phone");
        // Looked up right after the click, so the click must show the dialog before the looper
        // idle in click returns.
        Dialog bind = dialog(BindPhoneDialog.class);
        String phone = Flow.phone();
        type(bind, "et_phone", phone);
        click(bind, "btn_auth");
        type(bind, "et_auth", code(phone, null));
        click(bind, "btn_finish");
        until(() -> shown("绑定成功"));
        assertEquals(phone, XYSDK.getPhoneNumber());

        // now it changes it, with a code to each phone
        click(centre, "container_phone");
        Dialog change = dialog(ChangePhoneDialog.class);
        // The code sent while binding, read so that the old-phone code can be told apart from it.
        String bound = Flow.smsCode(phone);
        click(change, "btn_old_auth");
        type(change, "et_old_auth", code(phone, bound));
        String newPhone = Flow.phone();
        type(change, "et_new_phone", newPhone);
        click(change, "btn_new_auth");
        type(change, "et_new_auth", code(newPhone, null));
        click(change, "btn_finish");
        // No message is awaited here; the change is seen once getPhoneNumber reports the new
        // phone.
        until(() -> newPhone.equals(XYSDK.getPhoneNumber()));

        click(centre, "container_auth");
        Dialog auth = dialog(AuthDialog.class);
        type(auth, "et_name", "张三");
        type(auth, "et_id", "11010519491231002X");
        // the form opens once the server says no name is held yet
        until(() -> auth.findViewById(Flow.id("btn_submit")).hasOnClickListeners());
        click(auth, "btn_submit");
        until(() -> shown("实名认证成功"));

        click(centre, "container_password");
        Dialog password = dialog(ChangePasswordDialog.class);
        type(password, "et_old", "secret1");
        type(password, "et_new", "new123");
        type(password, "et_twice", "new123");
        click(password, "btn_finish");
        until(() -> shown("密码修改成功"));
        assertEquals("ok", login(name, "new123"));

        // From here on codes go to the phone bound last, so they are read for newPhone.
        click(password, "btn_forget");
        Dialog retrieve = dialog(RetrievePasswordDialog.class);
        String changed = Flow.smsCode(newPhone);
        click(retrieve, "btn_auth");
        type(retrieve, "et_auth", code(newPhone, changed));
        type(retrieve, "et_password", "new456");
        int tips = ShadowDialog.getShownDialogs().size();
        click(retrieve, "btn_finish");
        until(() -> ShadowDialog.getShownDialogs().size() > tips);
        assertEquals("ok", login(name, "new456"));

        click(centre, "container_password");
        click(password, "btn_cancel_account");
        Dialog cancel = dialog(CancelAccountDialog.class);
        type(cancel, "et_password", "new456");
        // The codes newPhone has had so far end with the reset's code.
        String retrieved = Flow.smsCode(newPhone);
        click(cancel, "btn_auth");
        type(cancel, "et_auth", code(newPhone, retrieved));
        ((android.widget.CheckBox) cancel.findViewById(Flow.id("chk_agree"))).setChecked(true);
        // In the cancel dialog the final button is btn_ensure, where the menu page uses
        // btn_finish.
        click(cancel, "btn_ensure");
        // the last question before the account goes
        click(dialog(CommonEnsureDialog.class), "btn_ensure");
        until(() -> events.contains("logout:200"));
        assertEquals("refused", login(name, "new456"));
    }

    /** The code the stand-in sent to phone after the one it held before. */
    private static String code(String phone, String before) {
        // With before null any code counts; otherwise the wait needs a code different from before,
        // so a resend with the same digits would not satisfy it.
        until(() -> Flow.smsCode(phone) != null && !Flow.smsCode(phone).equals(before));
        return Flow.smsCode(phone);
    }
}
