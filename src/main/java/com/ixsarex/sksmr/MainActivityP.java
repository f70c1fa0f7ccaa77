/*
 * Collects a payment amount and email, builds PayU payment parameters and the hashes the PayU
 * screen needs, then opens that screen with request code 100. When the screen returns,
 * onActivityResult accepts the payment only if the returned amount, status and transaction id
 * match what was sent. It then sends a receipt check to the company web service on a worker
 * thread, using SavTranLocal and the static fields of MainActivity, and polls MainActivity.rslt
 * until it is no longer "START". The RecptNo it reads decides between the success and failure
 * screens. navigateToBaseActivity must run before a result arrives, because it sets mAmount,
 * mTXNId and mHash, which the result handler compares and records.
 */
package com.ixsarex.sksmr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityP extends AppCompatActivity {
    private Spinner environmentSpinner;
    /**
     * Set in navigateToBaseActivity, then used by every checksum and also passed to the PayU
     * screen as the "salt" extra.
     */
    String salt = null;
    private String merchantKey, userCredentials;
    /**
     * Replaced on each hash computation by both generateHashFromSDK and calculateHash, so it holds
     * only the last checksum built.
     */
    private PayUChecksum checksum;
    private PaymentParams mPaymentParams;
    private PayuConfig payuConfig;
    /**
     * Payment hash from the first checksum in generateHashFromSDK; the result handler reports it
     * with the transaction.
     */
    private String mHash;
    /**
     * Amount text as sent to PayU. It is compared numerically with the returned amount, so "250"
     * and "250.00" count as equal.
     */
    private String mAmount;
    private String mTXNId;
    /**
     * Written by the receipt worker thread and read in the UI-thread block that follows. It stays
     * "" when the server reply has no entries, which leads to the failure screen.
     */
    private String recptNo = "";

    EditText ed_totalamount,ed_quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_p);

        ed_totalamount = findViewById(R.id.editTextAmount);
        // Locale.US keeps a point as the decimal separator, so Double.parseDouble can read the
        // text later; for example, 1234.5 becomes "1234.50".
        ed_totalamount.setText(String.format(Locale.US, "%.2f", MainActivity.totalamounts));

        // Hands this activity to the PayU SDK before its checksum or UI classes are used.
        Payu.setInstance(this);
        Toolbar toolbar = findViewById(R.id.app_bar);
        toolbar.setTitle("Store Payment App");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        environmentSpinner = findViewById(R.id.spinner_environment);
        String[] environment = getResources().getStringArray(R.array.environment_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, environment);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        environmentSpinner.setAdapter(adapter);
        environmentSpinner.setSelection(0);

        // The listener ignores which entry was picked and always writes the same merchant key text
        // into the key field.
        environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EditText editText = findViewById(R.id.editTextMerchantKey);

                    editText.setText("YOUR_MERCHANT_KEY");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /***
     *
     * Handles the result returned by the PayU payment screen
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one launchSdkUI uses to start the PayU screen.
        if (requestCode == 100) {
            String payu_response = "";
            String result = "";
            String txnStatus;
            String amount;
            String txnid;

            if (data != null) {
                // Both extras come from the PayU screen; only payu_response is parsed.
                payu_response = data.getStringExtra("payu_response");
                result = data.getStringExtra("result");
                try {

                    // getString throws JSONException if any of these keys is missing. The catch
                    // below then shows a toast, and no result screen opens.
                    JSONObject response = new JSONObject(payu_response);
                    txnStatus = response.getString("status");
                    String firstname = response.getString("firstname");
                    amount = response.getString("amount");
                    txnid = response.getString("txnid");
                    String success_hash = response.getString("hash");
                    String key = response.getString("key");
                    String productinfo = response.getString("productinfo");
                    String email = response.getString("email");
                    String field1 = response.getString("udf1");
                    String field2 = response.getString("udf2");
                    String field3 = response.getString("udf3");
                    String field4 = response.getString("udf4");
                    String field5 = response.getString("udf5");

                    // All three conditions must hold. For example, sent "250.00" and returned
                    // "250.0" parse to the same double, but a "failure" status or a different
                    // txnid sends control to the else branch.
                    if (Double.parseDouble(mAmount) ==Double.parseDouble(amount) && txnStatus.equals("success") && mTXNId.equals(txnid)) {
                        Toast.makeText(getApplicationContext(), "Transaction Success", Toast.LENGTH_LONG).show();
                        Log.d("Respons: Success--->","Transaction Success.");
                        Log.d("Respons: Redirect","Yes");

                        // A SHA-512 digest gives 128 hex characters from hashCal, and the first
                        // 100 of them are kept in MainActivity.TmpStrings.
                        MainActivity.TmpStrings = hashCal("SHA-512", key + "|" + mTXNId + "|" + mAmount + "|" +"YOUR_MERCHANT_SALT").substring(0, 100);

                        // The receipt is recorded off the UI thread; the screen it leads to opens on the UI thread
                        new Thread(() -> {
                        try {
                            // rslt must be reset before the request starts, because the poll below
                            // waits only for it to change from this marker.
                            MainActivity.rslt = "START";
                            MainActivity.Strfunction = "ONLRECEIPTCHK";


                            // The company code selects the web service address; for SRR02 the
                            // function name is also switched to FINANCETRANPRINT.
                            if (MainActivity.MCompCode.equals("AEJ12")) {
                                MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRR52")) {
                                MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRR11")) {
                                MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRR02")) {
                                MainActivity.Strfunction = "FINANCETRANPRINT";
                                MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
                            } else if (MainActivity.MCompCode.equals("SRRT0")) {
                                MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
                                MainActivity.StrWebAddress = "https://payments.example/WebService.asmx";
                            } else {
                                MainActivity.StrWebAddress = "http://203.0.113.6/WebService.asmx";
                            }

                            // Several request fields carry payment data under other names: ChqDate
                            // holds the returned hash, ChqNo the request hash and CashCounterCode
                            // the status. Node_Id and Name each pair the sent and returned value,
                            // joined by a fixed separator.
                            SavTranLocal savTran = new SavTranLocal();

                            savTran.SavNo = MainActivity.TranID;
                            savTran.StrCompCode = MainActivity.MCompCode;
                            savTran.Flag = "O";
                            savTran.Amount = String.format(Locale.US, "%.2f", MainActivity.totalamounts);
                            savTran.ChqDate = success_hash;
                            savTran.ChqNo = mHash;
                            savTran.CashCounterCode = txnStatus;
                            savTran.Node_Id = mAmount+"SKSKSKSKSKSKSKSKSKSK"+amount;
                            savTran.Name = mTXNId+"SKSKSKSKSKSKSKSKSKSK"+txnid;
                            savTran.Cell = MainActivity.MUserName;
                            savTran.EntMode = "1";
                            savTran.UserCode = "";
                            savTran.Branch = MainActivity.Branch.toString();
                            savTran.StrAgentName = MainActivity.PaymentBillNos.toString();
                            savTran.join();
                            savTran.start();

                            // Wait until the background request replaces the "START" marker
                            while (MainActivity.rslt == "START" ) {
                                try {
                                    Thread.sleep(10);
                                } catch (Exception ex) {
                                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show());
                                }
                            }
                            String strResult=MainActivity.rslt;
                            try {
                                // The reply must be a JSON array. recptNo ends up with the RecptNo
                                // of its last element, or "" when that key is absent. A non-array
                                // reply is only logged, and recptNo keeps its earlier value.
                                JSONArray jsonarray = new JSONArray(strResult);

                                int resCount = jsonarray.length();
                                for (int i = 0; i < resCount; i++) {

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    recptNo=jsonobject.optString("RecptNo");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception ex) {
                            runOnUiThread(() -> Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show());
                        }
                        // The result screen must be started on the UI thread. Only a RecptNo of
                        // exactly "1" counts as a recorded receipt.
                        runOnUiThread(() -> {
                        if (recptNo.equals("1")) {
                            Log.d("Payment Result","Success");
                            Toast.makeText(this, "Success ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(this, PaymentSuccessP.class);
                            intent.putExtra("status", true);
                            intent.putExtra("transaction_id", mTXNId);
                            intent.putExtra("id", "250");
                            intent.putExtra("isFromOrder",false);
                            // CLEAR_TOP together with finish() removes this screen, so Back does
                            // not return to a completed payment.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();


                        } else {
                            Log.d("Payment Result","Failed");
                            Toast.makeText(this, "Failed ", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(this, PaymentFailure.class);
                            // The failure screen gets the request hash, the returned hash, the
                            // paired ids and amounts, and the status, so the mismatch can be
                            // shown.
                            intent.putExtra("ReHash", mHash);
                            intent.putExtra("PoHash", success_hash);
                            intent.putExtra("ReID", mTXNId+"SKSKSKSKSKSKSKSKSKSK"+txnid);
                            intent.putExtra("ReAmt",  mAmount+"SKSKSKSKSKSKSKSKSKSK"+amount);
                            intent.putExtra("ReStat", txnStatus);
                            intent.putExtra("status", false);
                            intent.putExtra("transaction_id", mTXNId);
                            intent.putExtra("id", "250");
                            intent.putExtra("isFromOrder",false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                        });
                        }).start();
                    }
                    else {
                        // Reached when the amount, status or id does not match; the web service is
                        // not contacted in this case.
                        Toast.makeText(getApplicationContext(), "Transaction Failed", Toast.LENGTH_LONG).show();
                        Log.d("Payment Result","Failed");
                        Intent intent = new Intent(this, PaymentFailure.class);
                        intent.putExtra("ReHash", mHash);
                        intent.putExtra("PoHash", success_hash);
                        intent.putExtra("ReID", mTXNId+"SKSKSKSKSKSKSKSKSKSK"+txnid);
                        intent.putExtra("ReAmt",  mAmount+"SKSKSKSKSKSKSKSKSKSK"+amount);
                        intent.putExtra("ReStat", txnStatus);
                        intent.putExtra("status", false);
                        intent.putExtra("transaction_id", mTXNId);
                        intent.putExtra("id", "250");
                        intent.putExtra("isFromOrder",false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                // With no result data, the user stays on this screen and can start the payment
                // again.
                Toast.makeText(this, getString(R.string.could_not_receive_data), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Bound to a button. It reads the amount and email fields and the user details held in
     * MainActivity, fills PaymentParams, and then calls generateHashFromSDK, which ends by
     * launching the PayU screen.
     */
    public void navigateToBaseActivity(View view) {

        String amount;
        String productInfo = "CHIT";

        merchantKey = "YOUR_MERCHANT_KEY";

        amount = ((EditText) findViewById(R.id.editTextAmount)).getText().toString();



        // mAmount is read from the same field as amount, so the later check compares against
        // exactly what PayU was sent.
        mAmount=((EditText) findViewById(R.id.editTextAmount)).getText().toString();

        String email = ((EditText) findViewById(R.id.editTextEmail)).getText().toString();

        String environment = environmentSpinner.getSelectedItem().toString();

        // userCredentials is always non-null here, so generateHashFromSDK uses it as var1 and also
        // computes the stored-card hashes.
        userCredentials = merchantKey+":"+email;

        // Creating payment params
        mPaymentParams = new PaymentParams();

        mPaymentParams.setKey(merchantKey);

        mPaymentParams.setAmount(amount);
        mPaymentParams.setProductInfo(productInfo);
        mPaymentParams.setFirstName(MainActivity.UserNameF);
        mPaymentParams.setEmail(MainActivity.Email);
        mPaymentParams.setPhone(MainActivity.MStrAgentCellNo);
        mPaymentParams.setTxnId(MainActivity.TranID);
        // Kept so that onActivityResult can match the txnid PayU returns.
        mTXNId=MainActivity.TranID;

        /**
         * Surl --> Success url is where the transaction response is posted by PayU on successful transaction
         * Furl --> Failure url is where the transaction response is posted by PayU on failed transaction
         */
        mPaymentParams.setSurl("https://payuresponse.firebaseapp.com/success");
        mPaymentParams.setFurl("https://payuresponse.firebaseapp.com/failure");

        // Notifications go to the same address as successful responses.
        mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
        // The udf values are fixed literals; they are also fed into the payment checksum, so they
        // must match what PayU hashes.
        mPaymentParams.setUdf1("udf1");
        mPaymentParams.setUdf2("udf2");
        mPaymentParams.setUdf3("udf3");
        mPaymentParams.setUdf4("udf4");
        mPaymentParams.setUdf5("udf5");
        mPaymentParams.setUserCredentials(userCredentials);

        payuConfig = new PayuConfig();
        payuConfig.setEnvironment(0);

        salt="YOUR_MERCHANT_SALT";
        generateHashFromSDK(mPaymentParams, salt);

    }

    public void navigateToBaseActivity1(View view) {
        finish();

        Intent intent = new Intent(getApplicationContext(), SavingsTran.class);
        startActivity(intent);
    }

    /**
     * First builds the payment hash from the full parameters, then per-command hashes through
     * calculateHash. A hash goes into payuHashes only when its PostData code is 0, and the method
     * ends by launching the PayU screen.
     */
    public void generateHashFromSDK(PaymentParams mPaymentParams, String salt) {
        PayuHashes payuHashes = new PayuHashes();
        PostData postData;

        // payment Hashes
        checksum = new PayUChecksum();
        checksum.setAmount(mPaymentParams.getAmount());
        checksum.setKey(mPaymentParams.getKey());
        checksum.setTxnid(mPaymentParams.getTxnId());
        checksum.setEmail(mPaymentParams.getEmail());
        checksum.setSalt(salt);
        checksum.setProductinfo(mPaymentParams.getProductInfo());
        checksum.setFirstname(mPaymentParams.getFirstName());
        checksum.setUdf1(mPaymentParams.getUdf1());
        checksum.setUdf2(mPaymentParams.getUdf2());
        checksum.setUdf3(mPaymentParams.getUdf3());
        checksum.setUdf4(mPaymentParams.getUdf4());
        checksum.setUdf5(mPaymentParams.getUdf5());
        postData = checksum.getHash();
        // mHash takes the result text whatever the code; only a code of 0 puts it into payuHashes.
        mHash=postData.getResult();
        if (postData.getCode() == 0) {
            // ok we got the hash
            payuHashes.setPaymentHash(postData.getResult());
        }

        // checksum for payment related details
        // var1 should be either user credentials or default
        String var1 = mPaymentParams.getUserCredentials() == null ? "default" : mPaymentParams.getUserCredentials();
        String key = mPaymentParams.getKey();
        if ((postData = calculateHash(key, "payment_related_details_for_mobile_sdk", var1, salt)) != null
                && postData.getCode() == 0) {
            payuHashes.setPaymentRelatedDetailsForMobileSdkHash(postData.getResult());
        }

        // checksum for vas
        if ((postData = calculateHash(key, "vas_for_mobile_sdk", "default", salt)) != null
                && postData.getCode() == 0) {
            payuHashes.setVasForMobileSdkHash(postData.getResult());
        }

        // checksum for getIbiboCodes
        if ((postData = calculateHash(key, "get_merchant_ibibo_codes", "default", salt)) != null
                && postData.getCode() == 0) {
            payuHashes.setMerchantIbiboCodesHash(postData.getResult());
        }

        // Card-management hashes are built only for a real user credential, not for the "default"
        // placeholder.
        if (!var1.contentEquals("default")) {
            // checksum for getUser Cards
            if ((postData = calculateHash(key, "get_user_cards", var1, salt)) != null
                    && postData.getCode() == 0) {
                payuHashes.setStoredCardsHash(postData.getResult());
            }
            // checksum for save user card
            if ((postData = calculateHash(key, "save_user_card", var1, salt)) != null
                    && postData.getCode() == 0) {
                payuHashes.setSaveCardHash(postData.getResult());
            }
            // checksum for delete user card
            if ((postData = calculateHash(key, "delete_user_card", var1, salt)) != null
                    && postData.getCode() == 0) {
                payuHashes.setDeleteCardHash(postData.getResult());
            }
            // checksum for edit user card
            if ((postData = calculateHash(key, "edit_user_card", var1, salt)) != null
                    && postData.getCode() == 0) {
                payuHashes.setEditCardHash(postData.getResult());
            }
        }

        // Offer hashes are computed only when the params carry an offer key.
        if (mPaymentParams.getOfferKey() != null) {
            postData = calculateHash(key, "offer_key", mPaymentParams.getOfferKey(), salt);
            if (postData.getCode() == 0) {
                payuHashes.setCheckOfferStatusHash(postData.getResult());
            }
        }

        if (mPaymentParams.getOfferKey() != null && (postData = calculateHash(key, "check_offer_status", mPaymentParams.getOfferKey(), salt)) != null
                && postData.getCode() == 0) {
            payuHashes.setCheckOfferStatusHash(postData.getResult());
        }

        launchSdkUI(payuHashes);
    }

    /**
     * Builds a fresh checksum from the key, command name, var1 and salt; each caller checks the
     * returned code before using the result.
     */
    private PostData calculateHash(String key, String command, String var1, String salt) {
        checksum = new PayUChecksum();
        checksum.setKey(key);
        checksum.setCommand(command);
        checksum.setVar1(var1);
        checksum.setSalt(salt);
        return checksum.getHash();
    }

    /**
     * The parameters, hashes, config and salt travel as intent extras. Request code 100 routes the
     * answer back to onActivityResult.
     */
    public void launchSdkUI(PayuHashes payuHashes) {

        Intent intent = new Intent(this, PayUBaseActivity.class);
        intent.putExtra("payuConfig", payuConfig);
        intent.putExtra("payment_params", mPaymentParams);
        intent.putExtra("salt", salt);
        intent.putExtra("payu_hashes", payuHashes);
        startActivityForResult(intent, 100);
    }

    /**
     * Hashes the string's bytes with the named algorithm and returns lowercase hex, two characters
     * per byte.
     */
    public String hashCal(String type,String str){
        byte[] hashSequence=str.getBytes();
        StringBuffer hexString = new StringBuffer();
        try{
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashSequence);
            byte messageDigest[] = algorithm.digest();
            for (int i=0;i<messageDigest.length;i++) {
                // Masking with 0xFF turns a negative byte into 0–255; for example, -1 becomes
                // "ff", and 10 becomes "a", which is then padded to "0a".
                String hex=Integer.toHexString(0xFF & messageDigest[i]);
                if(hex.length()==1)
                {
                    hexString.append("0");
                    hexString.append(hex);
                }
                else
                    hexString.append(hex);
            }
        }catch(NoSuchAlgorithmException nsae){ }
        // If the algorithm name is unknown, the exception is swallowed and the result is an empty
        // string.
        return hexString.toString();
    }



}
