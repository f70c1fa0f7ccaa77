/*
 * Shows the outcome of an online payment after reporting it to the web service, with buttons to go
 * home, retry or cancel. onCreate wires the buttons and starts a worker thread running
 * getJsonReport. That method copies payment details from static MainActivity state into the String
 * fields and sends a receipt record through SavTranLocal. It waits for MainActivity.rslt to leave
 * the START marker and takes RecptNo from the reply into msgid. Finally it posts a runnable to the
 * UI thread that reads msgid and the fields to set the title and build a label and value table.
 */
package com.ixsarex.sksmr;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSuccessP extends AppCompatActivity {
    /**
     * Filled by getJsonReport; only PaymentId, AccountId, MerchantRefNo, Amount, the four Billing
     * name, address, phone and email fields, and PaymentStatus reach the table.
     */
    String  PaymentId,AccountId,MerchantRefNo,Amount,DateCreated,Description,Mode
            ,IsFlagged,PaymentStatus,PaymentMode,BillingName,BillingAddress,BillingCity,BillingState,BillingPostalCode
            ,BillingCountry,BillingPhone,BillingEmail,DeliveryName,DeliveryAddress
            ,DeliveryCity,DeliveryState,DeliveryPostalCode,DeliveryCountry,DeliveryPhone,SecureHash;
    ImageButton btn_payment_success;
    String payment_id;
    /**
     * Receipt number from the last element of the reply; it stays empty if nothing parses, which
     * the UI step treats as failure.
     */
    String msgid = "";
    LinearLayout tryAgainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success_p);
        btn_payment_success = findViewById(R.id.btn_payment_success);

        // The report waits for the web service, so it is made off the UI thread and shown on it
        new Thread(this::getJsonReport).start();

        // Home and retry both finish this screen before starting the next one, so back does not
        // return here.
        btn_payment_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), HomeActivity.class);
                finish();
                startActivity(in);
            }
        });
        Button retry=findViewById(R.id.btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MainActivityP.class);
                finish();
                startActivity(in);
            }
        });
        Button cancel=findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in;
                // An empty NewSavingsName leads back to SavingsTran and any other value to
                // NewSavings; the same test picks the function name in getJsonReport.
                if(MainActivity.NewSavingsName.equals("")){
                    in = new Intent(getApplicationContext(), SavingsTran.class);
                }
                else { in = new Intent(getApplicationContext(), NewSavings.class); }

                finish();
                startActivity(in);
            }
        });
    }

    private void getJsonReport() {
        // This outer catch only prints the stack trace, so a failure while copying, such as
        // toString on a null static value, still reaches the UI step with later fields left null.
        try {
            PaymentId = MainActivity.PaymentBillNo;
            AccountId = MainActivity.MUserName.toString();
            MerchantRefNo = MainActivity.TranID;
            Amount = MainActivity.totalamounts.toString();
            DateCreated = "";
            Description = "";
            Mode = MainActivity.Branch.toString();
            IsFlagged = "";
            BillingName = MainActivity.MStrAgentName.toString();
            BillingAddress = MainActivity.MUserCode.toString();
            BillingCity = "";
            BillingState = "";
            BillingPostalCode = "";
            BillingCountry = "";
            BillingPhone = MainActivity.MUserName.toString();
            BillingEmail = MainActivity.Email.toString();
            DeliveryName = MainActivity.MStrAgentName.toString();
            DeliveryAddress = MainActivity.TranID;
            DeliveryCity = "";
            DeliveryState = "";
            DeliveryPostalCode = "";
            DeliveryCountry = "";
            DeliveryPhone = MainActivity.MUserName.toString();
            PaymentStatus = "";
            PaymentMode = "";
            SecureHash = "";

            try {
                MainActivity.rslt = "START";
                // An empty NewSavingsName selects ONLRECEIPTSUCCESSSRRA4 and any other value the N
                // variant; the company check below still overrides it for SRR02.
                if(MainActivity.NewSavingsName.equals("")){
                    MainActivity.Strfunction = "ONLRECEIPTSUCCESSSRRA4";
                }
                else{
                    MainActivity.Strfunction = "ONLRECEIPTSUCCESSSRRA4N";
                }

                // Same address choice as the failure screen; unknown company codes fall to the
                // final branch.
                if(MainActivity.MCompCode.equals("AEJ12")){ MainActivity.StrWebAddress="http://203.0.113.10/SK/WebService.asmx";}
                else if(MainActivity.MCompCode.equals("SRR52")){ MainActivity.StrWebAddress="http://203.0.113.11/WebService.asmx";}
                else if(MainActivity.MCompCode.equals("SRR11")){ MainActivity.StrWebAddress="http://203.0.113.12/SRR/WebService.asmx";}
				else if(MainActivity.MCompCode.equals("SRR02")){ MainActivity.Strfunction = "FINANCETRANPRINT"; MainActivity.StrWebAddress="http://203.0.113.13:1080/sk/WebService.asmx";}
				else if(MainActivity.MCompCode.equals("SRRT0")){ MainActivity.StrWebAddress="http://203.0.113.14/WebService.asmx";  MainActivity.StrWebAddress="https://webservice.example/WebService.asmx";}
                else{ MainActivity.StrWebAddress="http://203.0.113.15/WebService.asmx"; }

                SavTranLocal savTran = new SavTranLocal();
                savTran.SavNo = MainActivity.TranID;
                savTran.StrCompCode = MainActivity.MCompCode;
                savTran.Flag ="O";
                savTran.ChqDate = "";
                savTran.ChqNo = "";
                savTran.CashCounterCode =MainActivity.StrCashCounterCode;
                savTran.Node_Id = MainActivity.StrNode_Id;
                // Locale.US keeps a dot as the decimal separator on any device, and %.2f gives two
                // places, so a total of 1234.5 is sent as 1234.50; the displayed Amount uses
                // toString, so the two can differ in format.
                savTran.Amount = String.format(Locale.US, "%.2f",MainActivity.totalamounts);
                savTran.Name = "";
                savTran.Cell = MainActivity.MUserName;
                savTran.EntMode = "1";
                savTran.UserCode = "";
                savTran.Branch = MainActivity.Branch.toString();
                // Here StrAgentName carries PaymentBillNos rather than the agent name.
                savTran.StrAgentName = MainActivity.PaymentBillNos.toString();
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
                    // A reply of [{"RecptNo":"1"}] sets msgid to 1; for [] the loop never runs and
                    // msgid stays empty.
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
                // Toasts are posted with runOnUiThread because this code runs on the worker
                // thread.
                runOnUiThread(() -> Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything below touches views, so it runs on the UI thread once the wait and parsing
        // are done.
        runOnUiThread(() -> {
        TableLayout table = this.findViewById(R.id.table_payment);
        ArrayList<String> columns = new ArrayList<String>();


        // Labels and values pair by index, so columns and columns_values must keep the same order
        // and length: the loop counts columns and calls columns_values.get(i), which throws if a
        // value is missing.
        columns.add("PaymentId");
        columns.add("AccountId");
        columns.add("RefNo");
        columns.add("Amount");
        columns.add("Name");
        columns.add("Customer ID");
        columns.add("Phone");
        columns.add("Email");

        columns.add("PaymentStatus");

        TextView tv_transaction_title = findViewById(R.id.tv_payment_success_title);

        // Only the exact string 1 counts as success; an empty msgid, any other receipt value or a
        // failed parse shows the failure title with the reference number.
        if (msgid.equals("1")) {
            btn_payment_success.setImageResource(R.drawable.ok);
            tv_transaction_title.setSingleLine(false);
            tv_transaction_title.setBackgroundColor(Color.GREEN);
            tv_transaction_title.setTextColor(Color.BLUE);
            tv_transaction_title.setText("Transaction Success");
            // PaymentStatus is set here, after the outcome is known, so the last table row matches
            // the title.
            PaymentStatus = "Transaction Success";
        }
         else {
            btn_payment_success.setImageResource(R.drawable.okr);
            tv_transaction_title.setSingleLine(false);
            tv_transaction_title.setTextColor(Color.RED);
            tv_transaction_title.setText("Transaction Failed"+"\n"+"RefNo : "+this.MerchantRefNo+"\n"+"Kindly Contact Merchant");
            PaymentStatus = "Transaction Failed";
        }

        ArrayList<String> columns_values = new ArrayList<String>();

        columns_values.add(this.PaymentId);
        columns_values.add(this.AccountId);
        columns_values.add(this.MerchantRefNo);
        columns_values.add(this.Amount);
        // The Name row shows the agent name and Customer ID shows MUserCode, both held in Billing
        // fields.
        columns_values.add(this.BillingName);
        columns_values.add(this.BillingAddress);
        columns_values.add(this.BillingPhone);
        columns_values.add(this.BillingEmail);

        columns_values.add(this.PaymentStatus);

        int rows = columns.size();
        for (int i = 0; i < rows; i++) {
            // Each row holds the label, a colon separator and the value in bold; rows are appended
            // after any rows already in table_payment.
            TableRow row = new TableRow(this);
            TextView t1 = new TextView(this);
            TextView t2 = new TextView(this);
            TextView t3 = new TextView(this);
            t1.setText(columns.get(i));
            t2.setText(":  ");
            t3.setText(columns_values.get(i));
            t3.setTypeface(null, Typeface.BOLD);
            row.addView(t1);
            row.addView(t2);
            row.addView(t3);
            table.addView(row);
        }
        });

    }

}
