/*
 * Records a failed online receipt with the web service, then lets the user go to the home or
 * savings screen. onCreate copies five intent strings into fields and starts a worker thread
 * running getJsonReport. getJsonReport writes the function name and service address into static
 * MainActivity state and fills a SavTranLocal record. It starts that record and polls
 * MainActivity.rslt until it leaves the START marker, then parses the reply as a JSON array.
 */
package com.ixsarex.sksmr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFailure extends AppCompatActivity {

    /**
     * Values from the launching screen; they are sent in the record, not shown.
     */
    private String ReID, ReHash, ReAmt, PoHash, ReStat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_failure);
        // Fields default to empty so the record has values when no extras arrive; a missing key in
        // a present bundle still gives null from getString.
        PoHash =""; ReHash =""; ReID =""; ReAmt =""; ReStat ="";
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            ReHash = extras.getString("ReHash");
            PoHash = extras.getString("PoHash");
            ReID = extras.getString("ReID");
            ReAmt = extras.getString("ReAmt");
            ReStat = extras.getString("ReStat");
        }
        // The record waits for the web service, so it is made off the UI thread
        new Thread(this::getJsonReport).start();
    }


    /**
     * Takes a View so it matches the layout onClick handler signature; finishing first keeps this
     * screen off the back stack.
     */
    public void navigateToBaseActivity(View view) {
        finish();
        Intent intent = new Intent(this.getApplicationContext(),HomeActivity.class);
        startActivity(intent);
    }
    public void navigateToBaseActivity1(View view) {
        finish();
        Intent intent = new Intent(this.getApplicationContext(),SavingsTran.class);
        startActivity(intent);
    }
    private void getJsonReport() {
        String msgid = "";
        try {
            // START is set before the request starts so the wait loop below has a marker to
            // compare against.
            MainActivity.rslt = "START";
            MainActivity.Strfunction = "ONLRECEIPTFAILED";

            // The service address is chosen by company code, and unknown codes fall to the last
            // branch; SRR02 also replaces the function name with FINANCETRANPRINT.
            if(MainActivity.MCompCode.equals("AEJ12")){ MainActivity.StrWebAddress="http://203.0.113.10/SK/WebService.asmx";}
            else if(MainActivity.MCompCode.equals("SRR52")){ MainActivity.StrWebAddress="http://203.0.113.11/WebService.asmx";}
            else if(MainActivity.MCompCode.equals("SRR11")){ MainActivity.StrWebAddress="http://203.0.113.12/SRR/WebService.asmx";}
			else if(MainActivity.MCompCode.equals("SRR02")){ MainActivity.Strfunction = "FINANCETRANPRINT"; MainActivity.StrWebAddress="http://203.0.113.13:1080/sk/WebService.asmx";}
			else if(MainActivity.MCompCode.equals("SRRT0")){ MainActivity.StrWebAddress="http://203.0.113.14/WebService.asmx";  MainActivity.StrWebAddress="https://webservice.example/WebService.asmx";}
            else{ MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx"; }

            // Intent values go into record fields with different names: ReHash to ChqDate, PoHash
            // to ChqNo, ReStat to CashCounterCode, ReAmt to Node_Id and ReID to Name, while Amount
            // stays empty.
            SavTranLocal savTran = new SavTranLocal();
            savTran.SavNo = MainActivity.TranID;
            savTran.StrCompCode = MainActivity.MCompCode;
            savTran.Flag ="O";
            savTran.Amount = "";
            savTran.ChqDate = ReHash;
            savTran.ChqNo = PoHash;
            savTran.CashCounterCode =ReStat;
            savTran.Node_Id = ReAmt;
            savTran.Name = ReID ;
            savTran.Cell = MainActivity.MUserName;
            savTran.EntMode = "1";
            savTran.UserCode = "";
            savTran.Branch = MainActivity.Branch.toString();
            savTran.StrAgentName = MainActivity.MStrAgentName.toString();
            savTran.join();
            savTran.start();
            // Wait until the background request replaces the START marker
            while (MainActivity.rslt == "START") {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show());
                }
            }
            String receiptDetailsJson = MainActivity.rslt;

            try {
                // Each element's RecptNo overwrites msgid, so only the last one remains; a reply
                // that is not a JSON array lands in the catch and shows as a toast.
                JSONArray receiptDetailsJsonArr = new JSONArray(receiptDetailsJson);
                int len = receiptDetailsJsonArr.length();

                for (int i = 0; i < len; i++) {
                    JSONObject obj = receiptDetailsJsonArr.getJSONObject(i);
                    msgid = obj.optString("RecptNo");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(() -> Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show());
            }

        } catch (Exception e) {
            // Errors on this worker thread are posted with runOnUiThread, since the Toast is shown
            // from the UI thread.
            runOnUiThread(() -> Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show());
        }

    }

}
