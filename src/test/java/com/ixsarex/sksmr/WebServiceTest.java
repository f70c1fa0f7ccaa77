/*
 * Robolectric tests of the screens against WebServiceStandIn, which is started afresh in setUp and
 * stopped in tearDown, with a signed-in session written into MainActivity's static fields. Each
 * test drives a screen, waits with await until the screen has handled its SavTranLocal call, then
 * checks both what the screen showed or started and what the service recorded in its maps. The
 * payment tests build on three helpers in turn: pay clicks Pay, handBack returns
 * PayUBaseActivity's answer with a chosen status and amount, and answer waits for the screen that
 * follows. The German locale checks that amounts still go out as 250.00.
 */
package com.ixsarex.sksmr;

import static com.ixsarex.sksmr.ScreensTest.await;
import static com.ixsarex.sksmr.ScreensTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.payu.india.Model.PaymentParams;
import com.payu.payuui.Activity.PayUBaseActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import webservice.WebServiceStandIn;

// on a phone that writes decimals with a comma
@Config(qualifiers = "de-rDE")
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private WebServiceStandIn standIn;

    @Before
    public void setUp() throws Exception {
        // A new service for each test gives empty maps, and tearDown's stop frees the proxy port
        // for the next test.
        standIn = new WebServiceStandIn();
        // a logged-in customer's session
        MainActivity.MCompCode = "SRR11";
        // The mobile number, under which the service keeps its codes and customers.
        MainActivity.MUserName = "9876543210";
        MainActivity.MUserCode = "C1001";
        MainActivity.Email = "ravi@example.com";
        MainActivity.MStrAgentName = "Ravi";
        // T200 should come back as PayU's transaction id, and it is the key the service files
        // receipts and failures under.
        MainActivity.TranID = "T200";
        MainActivity.totalamounts = 250.0;
        MainActivity.NewSavingsName = "";
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TableLayout table(PaymentSuccessP result) {
        return result.findViewById(R.id.table_payment);
    }

    private static int drawable(PaymentSuccessP result) {
        // Names the drawable resource the success button's image was made from, which tells ok
        // from okr.
        return shadowOf(((ImageButton) result.findViewById(R.id.btn_payment_success)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void registerWithTheResentCodeOpensLogin() throws Exception {
        MobileVerification verification = Robolectric.buildActivity(MobileVerification.class).setup().get();
        // Resending makes the service store a new six-digit code for the number, which the test
        // then reads from codes and types in.
        verification.findViewById(R.id.butReSendOTP).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Code Send to Your Mobile Shortly...", ShadowToast.getTextOfLatestToast());
        ((EditText) verification.findViewById(R.id.TxtName)).setText(standIn.codes.get("9876543210"));
        verification.findViewById(R.id.butRegister).performClick();
        await(() -> shadowOf(verification).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), nextStarted(verification));
        // The service stores Name and ChqNo joined by a space, so this shows that the screen sent
        // MUserCode as Name and Email as ChqNo.
        assertEquals("C1001 ravi@example.com", standIn.customers.get("9876543210"));
    }

    @Test
    public void registerWithAWrongCodeShowsTheServiceMessage() throws Exception {
        MobileVerification verification = Robolectric.buildActivity(MobileVerification.class).setup().get();
        ((EditText) verification.findViewById(R.id.TxtName)).setText("000000x");
        verification.findViewById(R.id.butRegister).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The code is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verification).getNextStartedActivity());
    }

    @Test
    public void paymentFailureRecordsTheFailedPayment() throws Exception {
        // ReStat, ReHash and PoHash reach the service as CashCounterCode, ChqDate and ChqNo, which
        // it records joined by spaces under T200.
        Intent intent = new Intent().putExtra("ReStat", "failure").putExtra("ReHash", "abc").putExtra("PoHash", "def");
        Robolectric.buildActivity(PaymentFailure.class, intent).setup();
        // wait until PaymentFailure has also read the answer, so that tearDown does not stop the stand-in under it
        await(() -> standIn.failures.containsKey("T200") && !"START".equals(MainActivity.rslt));
        assertEquals("failure abc def", standIn.failures.get("T200"));
    }

    @Test
    public void paymentResultShowsSuccessWhenAReceiptStands() throws Exception {
        // A 250.00 receipt for T200 makes each receipt-check method of the service answer RecptNo
        // 1, since it matches the session's 250.0 as a number.
        standIn.receipts.put("T200", "250.00");
        PaymentSuccessP result = Robolectric.buildActivity(PaymentSuccessP.class).setup().get();
        await(() -> table(result).getChildCount() == 9);
        assertEquals("Transaction Success", text(result, R.id.tv_payment_success_title));
        assertEquals(R.drawable.ok, drawable(result));
    }

    @Test
    public void paymentResultShowsFailureWhenNoReceiptStands() throws Exception {
        // With no receipt the service answers RecptNo 0, and the title gives the failure and the
        // reference number.
        PaymentSuccessP result = Robolectric.buildActivity(PaymentSuccessP.class).setup().get();
        await(() -> table(result).getChildCount() == 9);
        assertTrue(text(result, R.id.tv_payment_success_title).startsWith("Transaction Failed\nRefNo : T200\n"));
        assertEquals(R.drawable.okr, drawable(result));
    }

    @Test
    public void savTranLocalLeavesTheErrorWhenNothingListens() throws Exception {
        // Nothing listens on port 1 here, so the connection is refused.
        MainActivity.StrWebAddress = "http://127.0.0.1:1/WebService.asmx";
        MainActivity.Strfunction = "ONLRECEIPTCHK";
        MainActivity.rslt = "START";
        SavTranLocal call = new SavTranLocal();
        call.start();
        // join waits until run ends, which also makes its write to rslt visible to this thread.
        call.join();
        assertTrue(MainActivity.rslt, MainActivity.rslt.startsWith("java.net.ConnectException"));
    }

    /**
     * Set by pay, then used by handBack, answer and the tests to reach the screen that paid.
     */
    private MainActivityP payment;

    /** Pays on the payment screen, which starts PayU for its answer. */
    private IntentForResult pay() {
        payment = Robolectric.buildActivity(MainActivityP.class).setup().get();
        ((EditText) payment.findViewById(R.id.editTextEmail)).setText("ravi@example.com");
        payment.findViewById(R.id.butPay).performClick();
        IntentForResult started = shadowOf(payment).getNextStartedActivityForResult();
        // 100 is the request code the payment screen starts PayU with, and receiveResult needs
        // this same started intent later.
        assertEquals(100, started.requestCode);
        assertEquals(PayUBaseActivity.class.getName(), nextStarted(payment));
        // Even in the German locale the amount goes to PayU as 250.00, with a dot.
        PaymentParams params = (PaymentParams) started.intent.getSerializableExtra("payment_params");
        assertEquals("250.00", params.getAmount());
        assertEquals("T200", params.getTxnId());
        return started;
    }

    /** Hands PayU's answer back to the payment screen, with the status and amount that the test sets. */
    private void handBack(String status, String amount) throws Exception {
        IntentForResult started = pay();
        // Setting up PayUBaseActivity runs its onCreate, which sets a cancelled result whose
        // payu_response has status failure, and then finishes.
        Activity payu = Robolectric.buildActivity(PayUBaseActivity.class, started.intent).setup().get();
        Intent answer = shadowOf(payu).getResultIntent();
        // A null status hands that answer back unchanged; otherwise the status and amount in its
        // payu_response JSON are overwritten first.
        if (status != null) {
            JSONObject response = new JSONObject(answer.getStringExtra("payu_response"));
            answer.putExtra("payu_response", response.put("status", status).put("amount", amount).toString());
        }
        // Delivers the result to the payment screen as if PayU had returned.
        shadowOf(payment).receiveResult(started.intent, shadowOf(payu).getResultCode(), answer);
    }

    /** Hands PayU's answer back as handBack does, and gives the screen that the payment screen opens on it. */
    private Intent answer(String status, String amount) throws Exception {
        handBack(status, amount);
        // The payment screen may open its next screen only after a background call, so this peeks
        // without removing until one appears, then takes it.
        await(() -> shadowOf(payment).peekNextStartedActivity() != null);
        return shadowOf(payment).getNextStartedActivity();
    }

    @Test
    public void payUsUnpaidAnswerOpensPaymentFailure() throws Exception {
        Intent failure = answer(null, null);
        assertEquals(PaymentFailure.class.getName(), failure.getComponent().getClassName());
        assertEquals("failure", failure.getStringExtra("ReStat"));
        // 128 lowercase hex digits is the length of a SHA-512 digest written in hex.
        assertTrue(failure.getStringExtra("ReHash").matches("[0-9a-f]{128}"));
    }

    @Test
    public void paidAnswerIsCheckedByTheServiceAndOpensPaymentSuccess() throws Exception {
        assertEquals(PaymentSuccessP.class.getName(), answer("success", "250.00").getComponent().getClassName());
        // The service's checks on status, amount and transaction id all passed, so it filed the
        // receipt.
        assertEquals("250.00", standIn.receipts.get("T200"));
    }

    @Test
    public void paidAnswerForAnotherAmountOpensPaymentFailure() throws Exception {
        // 25.00 paid against 250.00 asked fails the service's amount check, so no receipt is filed
        // and PaymentFailure opens.
        assertEquals(PaymentFailure.class.getName(), answer("success", "25.00").getComponent().getClassName());
        assertNull(standIn.receipts.get("T200"));
    }

    @Test
    public void screensDoNotWaitOnTheUiThreadForTheWebService() throws Exception {
        // Stopping the service frees its port for the silent socket below.
        standIn.stop();
        PaymentSuccessP result;
        // a web service that takes the calls and doesn't answer yet
        try (ServerSocket silent = new ServerSocket(Integer.getInteger("http.proxyPort"), 50, InetAddress.getByName("127.0.0.1"))) {
            handBack("success", "250.00");
            MobileVerification verification = Robolectric.buildActivity(MobileVerification.class).setup().get();
            verification.findViewById(R.id.butRegister).performClick();
            verification.findViewById(R.id.butReSendOTP).performClick();
            Robolectric.buildActivity(PaymentFailure.class).setup();
            result = Robolectric.buildActivity(PaymentSuccessP.class).setup().get();
            // Every screen has returned from its click or setup while the calls still wait:
            // nothing has opened, the table is empty and the latest toast is still Transaction
            // Success.
            assertNull(shadowOf(payment).peekNextStartedActivity());
            assertEquals("Transaction Success", ShadowToast.getTextOfLatestToast());
            assertEquals(0, table(result).getChildCount());
        }
        // the calls fail: each screen shows its error, and the payment screen opens PaymentFailure
        await(() -> ShadowToast.shownToastCount() == 6 && table(result).getChildCount() == 9
                && shadowOf(payment).peekNextStartedActivity() != null);
        // Closing the socket ends the waiting connections, so each call fails, and the payment
        // screen treats its failed check as a failed payment.
        assertEquals(PaymentFailure.class.getName(), nextStarted(payment));
    }

    @Test
    public void resultWithNoDataShowsCouldNotReceiveData() {
        IntentForResult started = pay();
        // A cancelled result with no intent at all must show the could_not_receive_data text.
        shadowOf(payment).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(payment.getString(R.string.could_not_receive_data), ShadowToast.getTextOfLatestToast());
    }
}
