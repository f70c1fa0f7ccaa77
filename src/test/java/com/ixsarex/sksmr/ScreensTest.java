/*
 * Robolectric tests of where each screen's buttons lead and what the screens show first, run with
 * no web service listening, so any call a screen makes ends in an error. Each test builds an
 * activity, clicks its buttons and names the started activity with nextStarted, while await lets
 * background work post its result to the UI first. setUp resets the two static session fields that
 * the screens read, since static values outlive a test.
 */
package com.ixsarex.sksmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        // 250.0 must appear as 250.00 in the payment screen's amount field.
        MainActivity.totalamounts = 250.0;
        // With no savings name, the result screen's cancel button goes to SavingsTran, not
        // NewSavings.
        MainActivity.NewSavingsName = "";
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call after a click sees
        // only the activity that click started. It gives null when nothing started, and then this
        // line throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the UI thread until the screens have handled what the web service answered them, as done says. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 3000 times with 10 ms sleeps, about 30 s in all, idling the main looper
        // each round so that results posted from background threads run. If done is still false
        // after that, the assertion fails the test.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void launcherOpensPaymentAndMobileVerification() {
        Context context = RuntimeEnvironment.getApplication();
        // Checks that the manifest's launcher is MainActivity before its buttons are tested.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.butPayment).performClick();
        assertEquals(MainActivityP.class.getName(), nextStarted(main));
        main.findViewById(R.id.butMobileVerification).performClick();
        assertEquals(MobileVerification.class.getName(), nextStarted(main));
    }

    @Test
    public void paymentScreenShowsAmountTitleAndEnvironmentsAndCancelOpensSavings() {
        MainActivityP payment = Robolectric.buildActivity(MainActivityP.class).setup().get();
        // Runs the work posted to the main looper during setup before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("250.00", ((EditText) payment.findViewById(R.id.editTextAmount)).getText().toString());
        assertEquals("Store Payment App", ((Toolbar) payment.findViewById(R.id.app_bar)).getTitle().toString());
        Spinner environments = payment.findViewById(R.id.spinner_environment);
        assertEquals(2, environments.getCount());
        assertEquals("Production", environments.getSelectedItem());
        assertEquals("YOUR_MERCHANT_KEY", ((EditText) payment.findViewById(R.id.editTextMerchantKey)).getText().toString());
        payment.findViewById(R.id.butCancel).performClick();
        assertEquals(SavingsTran.class.getName(), nextStarted(payment));
    }

    @Test
    public void paymentFailureOpensHomeAndSavings() throws Exception {
        // PaymentFailure calls the web service when it starts; waiting for its one error toast
        // lets that call finish before the buttons are clicked.
        PaymentFailure failure = Robolectric.buildActivity(PaymentFailure.class).setup().get();
        await(() -> ShadowToast.shownToastCount() == 1); // no web service answers here
        failure.findViewById(R.id.butHome).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(failure));
        failure.findViewById(R.id.butSavings).performClick();
        assertEquals(SavingsTran.class.getName(), nextStarted(failure));
    }

    @Test
    public void paymentResultOpensHomeRetriesAndCancelsToTheSavingsScreen() throws Exception {
        PaymentSuccessP result = Robolectric.buildActivity(PaymentSuccessP.class).setup().get();
        // The table gets its nine rows only after the screen's web-service call has come back,
        // here with an error.
        await(() -> ((TableLayout) result.findViewById(R.id.table_payment)).getChildCount() == 9);
        result.findViewById(R.id.btn_payment_success).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(result));
        result.findViewById(R.id.btn_retry).performClick();
        assertEquals(MainActivityP.class.getName(), nextStarted(result));
        result.findViewById(R.id.btn_cancel).performClick();
        assertEquals(SavingsTran.class.getName(), nextStarted(result));
        // Once a savings name is set, the same cancel button opens NewSavings instead.
        MainActivity.NewSavingsName = "Gold Plan";
        result.findViewById(R.id.btn_cancel).performClick();
        assertEquals(NewSavings.class.getName(), nextStarted(result));
    }
}
