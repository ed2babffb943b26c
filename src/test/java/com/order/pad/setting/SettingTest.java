/*
 * Robolectric tests of the settings screen: device authorization, which the server refuses, the
 * locked form once a ks is stored, the password route from the home screen, and the saving on each
 * settings page. SettingActivity shows one page fragment at a time, selected by a row of its list,
 * and the helpers look up views in the page on show, because pages reuse ids such as saveBtn.
 * Every tap runs the main looper until it is idle, so the results of clicks and dialogs are in
 * place before assertions, and network results are waited for with waitUntil.
 */
package com.order.pad.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.order.pad.PadTestBase;
import com.order.pad.R;
import com.order.pad.activity.LogActivity;
import com.order.pad.activity.LoginActivity;
import com.order.pad.activity.MainActivity;
import com.order.pad.activity.PasswordSettingActivity;
import com.order.pad.activity.SettingActivity;
import com.order.pad.db.category.CategoryDaoImp;
import com.order.pad.sp.SpPublic;
import com.order.pad.sp.order.OrderSpImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings screen: authorization (refused by the POS replacement), the super-password gate and each page. */
public class SettingTest extends PadTestBase {
    /**
     * Both the checkmachine call on opening and the savedata call on saving are expected to end
     * with this toast.
     */
    private static final String REFUSED = "Device authorization is not available on this server.";

    /** A view of the page on show (pages share ids such as saveBtn). */
    private static View page(Activity setting, int id) {
        // The lookup starts at the current fragment's view and not at the activity, so a shared id
        // finds the visible page's view.
        return ((SettingActivity) setting).getCurrentFragment().requireView().findViewById(id);
    }

    private static void type(Activity setting, int id, String text) {
        ((EditText) page(setting, id)).setText(text);
    }

    private static void tap(Activity setting, int id) {
        page(setting, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the settings list row of the page. */
    private static void openTab(Activity setting, int row) {
        ListView list = setting.findViewById(R.id.myListView);
        list.getAdapter().getView(row, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button of the open dialog that bears this text. */
    private static void confirmDialog(String text) {
        // Dialog buttons have no fixed ids here, so the latest dialog's view tree is searched for
        // a button with this text.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // The search goes depth first and returns the first Button whose text matches, or null
        // when none does.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logs in, taps the home screen's setting text five times and enters the super password from the log-in. */
    private Activity openSettings() {
        Activity home = logIn();
        // Two seconds pass first, so the home screen is settled before the taps are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first four taps start nothing; only the fifth opens the password screen, which the
        // null check confirms.
        for (int i = 0; i < 4; i++) click(home, R.id.settingText);
        assertNull(shadowOf(app).peekNextStartedActivity());
        click(home, R.id.settingText);
        Activity password = openNextScreen();
        assertEquals(PasswordSettingActivity.class, password.getClass());
        // The four keypad buttons are pressed in order, and systemSettingBtn then opens the
        // settings screen.
        for (int id : new int[]{R.id.pwd_2_btn, R.id.pwd_4_btn, R.id.pwd_6_btn, R.id.pwd_8_btn}) click(password, id);
        click(password, R.id.systemSettingBtn);
        return openNextScreen();
    }

    @Test
    public void withoutKsLoginOpensTheAuthPageAndTheServerRefusesTheCode() {
        // Without a stored ks, logging in goes to the settings screen's authorization page instead
        // of the home screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEd)).setText("demo");
        ((EditText) login.findViewById(R.id.passwordEd)).setText("demo123");
        login.findViewById(R.id.loginBtn).performClick();
        Activity setting = openNextScreen();
        assertEquals(SettingActivity.class, setting.getClass());
        waitUntil("checkmachine refused", () -> REFUSED.equals(lastToast()));
        // The page shows the device MAC as six colon-separated pairs of upper-case hex digits.
        assertTrue(((TextView) page(setting, R.id.macTv)).getText().toString().matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));

        type(setting, R.id.ksEd, "Pad 1");
        type(setting, R.id.authCodeEd, "123456");
        // Toasts are reset, so the wait below sees the refusal from saving and not the earlier one
        // from opening.
        ShadowToast.reset();
        tap(setting, R.id.saveBtn);
        waitUntil("savedata refused", () -> REFUSED.equals(lastToast()));
        // A refused save stores no ks and enables the save button again, so the guest can retry.
        assertEquals("", spImp.getKs());
        assertTrue(page(setting, R.id.saveBtn).isEnabled());
        // Cancelling the settings screen that login opened for a result makes login ask for the
        // code and start nothing else.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please fill in the authorization code.", lastToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aStoredKsLocksTheAuthForm() {
        spImp.setKs("Pad 1");
        // Extra "0" with AUTH_CODE_TAG opens the authorization page directly, without the password
        // route.
        Activity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("0", SettingActivity.AUTH_CODE_TAG)).setup().get();
        assertEquals("Pad 1", ((EditText) page(setting, R.id.ksEd)).getText().toString());
        // With a ks stored, the field shows it but is disabled, and saving is disabled as well.
        assertFalse(page(setting, R.id.ksEd).isEnabled());
        assertFalse(page(setting, R.id.saveBtn).isEnabled());
    }

    @Test
    public void eachPageSavesItsSettings() {
        // Both flags are set before the screen opens: pay-and-send shows as on, and order printing
        // is not shown as on.
        spImp.setOrderPrintNow(true);
        spImp.setPayAndSend(true);
        Activity setting = openSettings();
        assertEquals(SettingActivity.class, setting.getClass());

        assertTrue(((Switch) page(setting, R.id.switchPayAndSend)).isChecked());
        assertFalse(((Switch) page(setting, R.id.switchOrderPrint)).isChecked());
        assertTrue(spImp.isPayAndSend());
        // Each control is tapped once, toggling it; the merchant radio sets the eat mode to
        // Merchant.
        for (int id : new int[]{R.id.switchConfirmOrderModel, R.id.switchLevelMode, R.id.switchTableSettingPwd, R.id.switchOrderPrint,
                R.id.switchAddOrderLimit, R.id.switchOrderDialog, R.id.switchNewOrderDialog, R.id.radioMerchantChoice}) tap(setting, id);
        type(setting, R.id.eatInEd, "Here");
        tap(setting, R.id.saveBtn);
        type(setting, R.id.maxEd, "5");
        tap(setting, R.id.saveMaxBtn);
        // Saving an empty maximum keeps the earlier value, so the maximum stays 5.
        type(setting, R.id.maxEd, "");
        tap(setting, R.id.saveMaxBtn);
        assertTrue(spImp.isConfirmOrder() && spImp.getIsLevelMode() && spImp.isTablePwd() && spImp.isOrderPrintNow());
        assertTrue(spImp.isMaxTag() && spImp.isOrderDialog() && spImp.isNewOrderDialog());
        // After the switches above, pay-and-send ends off and cuisine level 0 is stored, although
        // neither was tapped directly.
        assertFalse(spImp.isPayAndSend());
        assertEquals(0, OrderSpImp.getInstance(app).getCuisineLevel());
        assertEquals(SpPublic.EAT_MODE_STATE_ENUM.Merchant.ordinal(), spImp.getEatModeState());
        assertEquals("Here", spImp.getEatIn());
        assertEquals(5, spImp.getMaxNumber());

        openTab(setting, 1);
        tap(setting, R.id.upOptionBtn);
        // The options come from the server; the sixth info line ending in "Tax after discount"
        // shows that the flag is stored.
        waitUntil("options", () -> ((TextView) page(setting, R.id.optionInfo6)).getText().toString().endsWith("Tax after discount"));
        assertTrue(spImp.isTaxAfterDiscount());
        tap(setting, R.id.radioLanguageChinese);
        assertEquals(SpPublic.MENU_LANGUAGE_STATE.Chinese.ordinal(), spImp.getMenuLanguage());
        tap(setting, R.id.specialMenuTimeInfo);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's positive button stores the time as zero-padded "HH:mm", so 9 and 5 give
        // "09:05" and turn the opening refresh on.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05", spImp.getMenuSpecialRefreshTime());
        assertTrue(spImp.isMenuOpeningRefresh());

        openTab(setting, 2);
        type(setting, R.id.ipEd, "10.0.0.9");
        type(setting, R.id.portEd, "9100");
        tap(setting, R.id.saveBtn);
        assertEquals("10.0.0.9", spImp.getPrinterIp());

        openTab(setting, 3);
        tap(setting, R.id.upPosBtn);
        waitUntil("terminal list", () -> ((TextView) page(setting, R.id.posLisInfo)).getText().toString().equals("Counter [127.0.0.1]"));
        // Every terminal field is filled first, then the name is set to "Counter", the value that
        // is saved.
        for (int id : new int[]{R.id.posNameEd, R.id.timeOutEd, R.id.serialPortEd, R.id.destIpEd, R.id.destPortEd}) type(setting, id, "1");
        type(setting, R.id.posNameEd, "Counter");
        tap(setting, R.id.saveBtn);
        assertEquals("Counter", spImp.getPosName());

        openTab(setting, 5);
        // The URL is typed without its trailing slash and stored with one, so the comparison is
        // with server.getUrl() as is.
        type(setting, R.id.serverUrlEd, server.getUrl().replaceAll("/$", ""));
        tap(setting, R.id.saveBtn);
        assertEquals(server.getUrl(), spImp.getServerUrl());

        openTab(setting, 6);
        tap(setting, R.id.upEmployeeBtn);
        // "Total：2" means the employee list from the server has loaded, so the switch below is
        // tapped on a filled page.
        waitUntil("employee list", () -> "Total：2".equals(((TextView) page(setting, R.id.totalTv)).getText().toString()));
        tap(setting, R.id.switchLocalPwd);
        assertTrue(spImp.isEmployeeLocalPwd());

        openTab(setting, 0);
        tap(setting, R.id.switchSimpleModel);
        // Simple mode asks for confirmation; OK stores it and restarts the pad at MainActivity.
        confirmDialog(setting.getString(R.string.dialog_btn_ok));
        assertTrue(spImp.isSimple());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutPageChecksUpdatesOpensTheLogAndLogsOut() {
        Activity setting = openSettings();
        openTab(setting, 7);
        tap(setting, R.id.versionBtn);
        waitUntil("up to date", () -> "Is the latest version, no need to upgrade".equals(lastToast()));
        tap(setting, R.id.logBtn);
        assertEquals(LogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tap(setting, R.id.logoutBtn);
        // Logging out needs a Yes in the dialog, then clears the stored ks and returns to the
        // login screen.
        confirmDialog(setting.getString(R.string.dialog_btn_yes));
        Activity login = openNextScreen();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("", spImp.getKs());
    }

    @Test
    public void updateAppDataStoresEachResultWhereTheScreensReadIt() {
        Activity setting = openSettings();
        tap(setting, R.id.updateAppDataBtn);
        // The employee list is stored last, so once it is not empty the other stored results can
        // be checked.
        waitUntil("employees stored", () -> !spImp.getEmployeeInfo().isEmpty());
        assertTrue(spImp.getMenuAllData().contains("Beef Noodle Soup"));
        assertEquals("Noodles", new CategoryDaoImp(app).queryCategory("1").getCategory_name());
        assertTrue(spImp.getMenuSpecialData().contains("Lunch Specials"));
        assertTrue(spImp.getMenuOpeningData().contains("flexible"));
        assertEquals("100000000001", spImp.getMid());
        assertTrue(spImp.getPosInfo().contains("Counter"));
        assertTrue(spImp.getEmployeeInfo().contains("Alice Chen"));
    }
}
