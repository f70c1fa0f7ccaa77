/*
 * The launcher screen, whose Payment and Mobile Verification buttons start MainActivityP and
 * MobileVerification. Its public static fields carry one session's values between screens and to
 * the SavTranLocal thread, and they last as long as the process.
 */
package com.ixsarex.sksmr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    // The session's state, which every screen reads and sets
    public static Double totalamounts = 0.0;
    // Set by the SavTranLocal thread while a screen waits for it
    public static volatile String rslt = "";
    /**
     * All of these start empty, so a screen that reads one before it is set gets "" rather than
     * null.
     */
    public static String TmpStrings = "", Strfunction = "", MCompCode = "", StrWebAddress = "", TranID = "",
            MUserName = "", UserNameF = "", Email = "", MStrAgentCellNo = "", BranchName = "", Branch = "",
            StrCashCounterCode = "", StrNode_Id = "", MStrAgentName = "", MUserCode = "", NewSavingsName = "",
            PaymentBillNo = "", PaymentBillNos = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openPayment(View view) {
        startActivity(new Intent(this, MainActivityP.class));
    }

    public void openMobileVerification(View view) {
        startActivity(new Intent(this, MobileVerification.class));
    }
}
