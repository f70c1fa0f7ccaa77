// Stand-in for the PayU SDK, which no registry here serves: only the members that MainActivityP calls.
// It never takes a payment: it answers unpaid at once.
package com.payu.payuui.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payu.india.Model.PaymentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentParams params = (PaymentParams) getIntent().getSerializableExtra("payment_params");
        try {
            String response = new JSONObject().put("status", "failure").put("firstname", params.getFirstName())
                    .put("amount", params.getAmount()).put("txnid", params.getTxnId()).put("hash", "")
                    .put("key", params.getKey()).put("productinfo", params.getProductInfo())
                    .put("email", params.getEmail()).put("udf1", params.getUdf1()).put("udf2", params.getUdf2())
                    .put("udf3", params.getUdf3()).put("udf4", params.getUdf4()).put("udf5", params.getUdf5())
                    .toString();
            // This stub always answers RESULT_CANCELED with status failure and an empty hash; the
            // SDK's activity takes the payment on PayU's pages and can answer RESULT_OK.
            setResult(RESULT_CANCELED, new Intent().putExtra("payu_response", response).putExtra("result", response));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
