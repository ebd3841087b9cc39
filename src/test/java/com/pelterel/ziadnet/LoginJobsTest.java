/*
 * Robolectric tests of the sign-in and sign-up screens and of the screens they open. Each test
 * drives LoginActivity or SignUpActivity through the AppTestBase helpers (typing into fields,
 * clicking, reading texts and field errors). It then checks the screen message, the dialog message
 * or which activity was started next. A refusal is checked by the message shown and by no activity
 * being started. Where one sign-up screen is reused across a table of cases, each field error is
 * cleared after its row, so a stale error cannot satisfy a later row.
 */
package com.pelterel.ziadnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTestBase {
    @Test
    public void signInOpensMainScreenWithWelcome() throws Exception {
        // A valid id and password give a welcome toast with the customer's name, and the main
        // screen's order table then includes order 1001.
        LoginActivity login = signIn("10001", "12345");
        assertEquals("أهلابك : محمد أحمد", ShadowToast.getTextOfLatestToast());
        MainActivity main = next(login, MainActivity.class);
        assertTrue(tableText(main).contains("1001|"));
    }

    @Test
    public void loginStartsOnceThePermissionsAreAnswered() throws Exception {
        // Both permissions are denied to the application, and the telephony shadow is told phone
        // state may not be read, so the login screen has to ask for them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // While the permission question is pending the screen must not finish; the request itself
        // shows up as a started activity with the request-permissions action.
        assertFalse(controller.get().isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // The user refuses both; the screen starts all the same and sign-in works.
        controller.get().onRequestPermissionsResult(100, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets whatever the permission answer set going finish before the fields are used.
        waitForReplies();
        LoginActivity login = controller.get();
        type(login, R.id.userId, "10001");
        type(login, R.id.password, "12345");
        click(login, R.id.sign_in_button);
        // Expecting MainActivity here is the check that sign-in still works after both permissions
        // were refused.
        next(login, MainActivity.class);
    }

    @Test
    public void signInRefusalsShowOnLoginScreen() throws Exception {
        // Each row is id, password and the expected text of textViewRegisterInfo: a wrong
        // password, then user 10002, which is locked, then user 10003, whose device is not
        // authorized.
        String[][] cases = {{"10001", "54321", "اسم المستخدم او كلمة المرور غير صحيحة"},
                {"10002", "12345", "هذا المستخدم مقفل"}, {"10003", "12345", "هذا الجهاز غير مصرح"}};
        for (String[] c : cases) {
            LoginActivity login = signIn(c[0], c[1]);
            assertEquals(c[2], text(login, R.id.textViewRegisterInfo));
            // A refused sign-in must start no activity.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void oldVersionOpensUpdateNotice() throws Exception {
        // The server is started with its minVersion entry changed from 1.0 to 2.0, above the app's
        // own 1.0 that aboutMenuShowsNameAndVersion reads.
        startServer("minVersion\\|1\\.0", "minVersion|2.0");
        LoginActivity login = signIn("10001", "12345");
        // An outdated app gets the update message on the login screen and is sent on to the notice
        // screen, where the update button is visible; a plain notification opened from the list
        // keeps that button gone.
        assertEquals("هذه النسخة قديمة , يرجى التحديث", text(login, R.id.textViewRegisterInfo));
        ShowNotificationActivity notice = next(login, ShowNotificationActivity.class);
        assertEquals(View.VISIBLE, notice.findViewById(R.id.buttonUpdate).getVisibility());
    }

    @Test
    public void signInChecksItsFieldsBeforeSending() throws Exception {
        // Rows are id, password and the field expected to carry the error: an empty id, a
        // four-character id, an empty password and a four-character password; none of them may
        // start an activity.
        String[][] cases = {{"", "12345", "userId"}, {"1000", "12345", "userId"}, {"10001", "", "password"}, {"10001", "1234", "password"}};
        for (String[] c : cases) {
            LoginActivity login = signIn(c[0], c[1]);
            int field = c[2].equals("userId") ? R.id.userId : R.id.password;
            assertNotNull(c[0] + "/" + c[1], error(login, field));
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void rememberedUserIdIsFilledInNextTime() throws Exception {
        // The remember box is ticked before signing in, so the next fresh LoginActivity must come
        // up with the id filled in and the box still ticked.
        LoginActivity login = startLogin();
        ((CheckBox) login.findViewById(R.id.checkBoxRemimber)).setChecked(true);
        type(login, R.id.userId, "10001");
        type(login, R.id.password, "12345");
        click(login, R.id.sign_in_button);
        LoginActivity again = startLogin();
        assertEquals("10001", text(again, R.id.userId));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRemimber)).isChecked());
    }

    /**
     * Opens SignUpActivity from the sign-up button of a fresh login screen;
     * signUpWithoutBranchesIsRefused shows that this step is refused when the server lists no
     * branches.
     */
    private SignUpActivity openSignUp() throws Exception {
        LoginActivity login = startLogin();
        click(login, R.id.sign_up_button);
        return next(login, SignUpActivity.class);
    }

    /**
     * Name and trade name are fixed, so callers vary only the user id, phone, password and its
     * confirmation.
     */
    private void fillSignUp(SignUpActivity signUp, String userId, String phone, String password, String confirm) {
        type(signUp, R.id.editTextCustomerName, "عميل جديد");
        type(signUp, R.id.editTextCutomerTrandName, "محل جديد");
        type(signUp, R.id.editTextPhoneNumber, phone);
        type(signUp, R.id.editTextUserId, userId);
        type(signUp, R.id.editTextPassword, password);
        type(signUp, R.id.editTextConfirmPassword, confirm);
    }

    @Test
    public void signUpListsBranchesAndRegisters() throws Exception {
        SignUpActivity signUp = openSignUp();
        Spinner branches = (Spinner) signUp.findViewById(R.id.spinnerBranch);
        // The branch spinner holds two entries and preselects the first, shown as number, colon,
        // name.
        assertEquals(2, branches.getCount());
        assertEquals("1:فرع صنعاء", branches.getSelectedItem());
        fillSignUp(signUp, "20001", "779999999", "secret1", "secret1");
        click(signUp, R.id.buttonSignUp);
        // A successful sign-up shows the pending-approval message, and accepting it finishes the
        // screen.
        assertEquals("لقد تم التسجيل بنجاح يرجى التواصل مع الادارة لاكمال اجراءات الدخول", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(signUp.isFinishing());
        // The new user waits for the administration.
        assertEquals("هذا المستخدم مقفل", text(signIn("20001", "secret1"), R.id.textViewRegisterInfo));
    }

    @Test
    public void signUpRefusesTakenUserAndPhone() throws Exception {
        SignUpActivity signUp = openSignUp();
        // Id 10001 already exists, so the refusal names the user id; with a fresh id, the phone in
        // the next fill is the one found taken.
        fillSignUp(signUp, "10001", "779999999", "secret1", "secret1");
        click(signUp, R.id.buttonSignUp);
        assertEquals("اسم المستخدم الذي ادخلته موجود بالفعل يرجى المحاولة باسم آخر", dialogMessage());
        fillSignUp(signUp, "20001", "771111111", "secret1", "secret1");
        click(signUp, R.id.buttonSignUp);
        assertEquals("رقم الموبايل الذي ادخلته موجود بالفعل يرجى ادخال رقم آخر", dialogMessage());
        // Neither refusal closes the sign-up screen.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void signUpChecksItsFields() throws Exception {
        SignUpActivity signUp = openSignUp();
        // Kept so that the final assertSame can show that no row of the field checks opened a new
        // dialog.
        AlertDialog before = dialog();
        // Rows: empty id, four-digit id, eight-digit phone, phone whose first digit differs from
        // the valid one, four-character password, confirmation that does not match.
        String[][] cases = {{"", "779999999", "secret1", "secret1"}, {"2000", "779999999", "secret1", "secret1"},
                {"20001", "77999999", "secret1", "secret1"}, {"20001", "679999999", "secret1", "secret1"},
                {"20001", "779999999", "1234", "1234"}, {"20001", "779999999", "secret1", "secret2"}};
        // fields[i] is the view expected to carry the error for cases[i], so the two arrays must
        // stay the same length and in the same order.
        int[] fields = {R.id.editTextUserId, R.id.editTextUserId, R.id.editTextPhoneNumber, R.id.editTextPhoneNumber,
                R.id.editTextPassword, R.id.editTextConfirmPassword};
        for (int i = 0; i < cases.length; i++) {
            fillSignUp(signUp, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            click(signUp, R.id.buttonSignUp);
            assertNotNull(String.join("/", cases[i]), error(signUp, fields[i]));
            ((android.widget.TextView) signUp.findViewById(fields[i])).setError(null);
        }
        assertSame(before, dialog());
    }

    @Test
    public void signUpWithoutBranchesIsRefused() throws Exception {
        // The multiline pattern removes every line that starts with branch| from the served data,
        // leaving no branch to list.
        startServer("(?m)^branch\\|.*\\R", "");
        LoginActivity login = startLogin();
        click(login, R.id.sign_up_button);
        // Without branches, the sign-up click is answered on the login screen itself and nothing
        // is started.
        assertEquals("لا يمكن التسجيل الان حاول لاحقاً", text(login, R.id.textViewRegisterInfo));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aboutCompanyOpensFromTheLogo() throws Exception {
        LoginActivity login = startLogin();
        // The logo image is itself clickable and leads to AboutCompanyActivity.
        login.findViewById(R.id.imageViewAbout).performClick();
        AboutCompanyActivity about = next(login, AboutCompanyActivity.class);
        assertTrue(text(about, R.id.textViewAbout).contains("نوفا لينك"));
    }

    @Test
    public void aboutMenuShowsNameAndVersion() throws Exception {
        LoginActivity login = startLogin();
        // The version label carries a leading space before Ver; the about screen repeats the same
        // text under the app name.
        assertEquals(" Ver : 1.0", text(login, R.id.textViewAppVerName));
        shadowOf(login).clickMenuItem(R.id.action_login_about_developer);
        AboutActivity about = next(login, AboutActivity.class);
        assertEquals("زياد نت\n Ver : 1.0", text(about, R.id.textViewAbout));
    }
}
