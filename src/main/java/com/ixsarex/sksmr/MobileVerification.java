/*
 * Two buttons send requests to the company web service through SavTranLocal and the shared static
 * fields of MainActivity. Both send the text of the TxtName field and account details from
 * MainActivity; Register uses function SAVREGISTER with UserCode "S", and Resend uses
 * SAVREGISTEROTP with an empty UserCode. One company code switches either function to
 * FINANCETRANPRINT. Each click sets MainActivity.rslt to "START" and starts the request; a worker
 * thread then polls rslt and parses the reply on the UI thread. A RecptNo of "0" shows the
 * server's message, while any other value opens Login after Register or shows a sent-code notice
 * after Resend.
 */
package com.ixsarex.sksmr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileVerification extends Activity {
	/**
	 * StrRecptNo and StrMsg receive the RecptNo and Mesg of the last element in the server reply.
	 */
	String StrChk = "",StrCompanyName,StrRecptNo,StrMsg,StrTotWt,StrTotAmt,StrAgentName,StrCusName,StrRecDate,StrSavNo,StrBranchname,StrCellNo,StrSchemeName,
	StrMetalcode,StrPreWt,StrPreAmt,StrCurWt,StrCurAmt,StrAdd1,StrAdd2,StrAdd3,StrCity,StrArea,StrNoIns,StrAmount,StrRate,StrAmtWords;
	Button ButRegisters,ButReSendOTPs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_verification);
		ButRegisters=findViewById(R.id.butRegister);
		ButReSendOTPs=findViewById(R.id.butReSendOTP);
		ButRegisters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					
					// Reset before the request so the poll below can tell when a reply has
					// arrived.
					MainActivity.rslt = "START";
					MainActivity.Strfunction = "SAVREGISTER";
					
					// The company code picks the web service address; for SRR02 the function name
					// is also replaced.
					if(MainActivity.MCompCode.equals("AEJ12"))
					{
						MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR52"))
					{
						MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR11"))
					{
						MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR02"))
					{
						MainActivity.Strfunction = "FINANCETRANPRINT";
						MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRRT0"))
					{
						
						MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
						MainActivity.StrWebAddress = "https://payments.example/WebService.asmx";
					}
					else
					{
						MainActivity.StrWebAddress = "http://203.0.113.7/WebService.asmx";
					}
					EditText txtName = findViewById(R.id.TxtName);
					SavTranLocal savTran = new SavTranLocal();

					// Request fields carry other data than their names suggest: ChqDate holds the
					// typed text, ChqNo the email, Amount the agent name and Name the user code.
					savTran.SavNo = MainActivity.BranchName;
					savTran.StrCompCode = MainActivity.MCompCode;
					savTran.Flag = "C";
					savTran.ChqDate = txtName.getText().toString();
					savTran.ChqNo = MainActivity.Email.toString();
					savTran.CashCounterCode = MainActivity.StrCashCounterCode;
					savTran.Node_Id = MainActivity.StrNode_Id;
					savTran.Amount =MainActivity.MStrAgentName.toString();
					savTran.Name = MainActivity.MUserCode.toString();
					savTran.Cell = MainActivity.MUserName.toString();
					savTran.EntMode = "1";
					savTran.UserCode = "S";
					savTran.Branch = MainActivity.Branch.toString();
					savTran.StrAgentName = MainActivity.MStrAgentName.toString();
					savTran.join();
					savTran.start();
					// The wait runs off the UI thread so the screen stays responsive; it polls
					// every 10 ms with no time limit.
					new Thread(() -> {
					// Wait until the background request replaces the "START" marker
					while (MainActivity.rslt == "START") {

						try {
							Thread.sleep(10);
						} catch (Exception ex) {
							runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show());
						}
					}
					String strResult=MainActivity.rslt;
					// The reply is parsed on the UI thread, where the toasts and the next screen
					// are shown.
					runOnUiThread(() -> {
					try {
						JSONArray jsonarray = new JSONArray(strResult);

						int resCount = jsonarray.length();
						for (int i = 0; i < resCount; i++) {

							JSONObject jsonobject = jsonarray.getJSONObject(i);
							StrRecptNo = jsonobject.optString("RecptNo");
							StrMsg = jsonobject.optString("Mesg");							
						}
						// With an empty array, StrRecptNo keeps its earlier value. If it was never
						// set, it is null, and the exception is caught below and shown as a toast.
						if(StrRecptNo.equals("0")){
							Toast.makeText(getApplicationContext(),StrMsg,Toast.LENGTH_LONG).show();
							
						}else
						{
							// Any RecptNo other than "0" opens Login; this activity is not
							// finished and stays on the back stack.
							Intent intent = new Intent(getApplicationContext(), Login.class);	
							startActivity(intent);						
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
					}	
					});
					}).start();
				} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
				}	
				


			}});
		
		// Same request as Register except for the function name and an empty UserCode.
		ButReSendOTPs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					
					MainActivity.rslt = "START";
					MainActivity.Strfunction = "SAVREGISTEROTP";
					
					if(MainActivity.MCompCode.equals("AEJ12"))
					{
						MainActivity.StrWebAddress = "http://203.0.113.1/SK/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR52"))
					{
						MainActivity.StrWebAddress = "http://203.0.113.2/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR11"))
					{
						MainActivity.StrWebAddress = "http://203.0.113.3/SRR/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRR02"))
					{
						MainActivity.Strfunction = "FINANCETRANPRINT";
						MainActivity.StrWebAddress = "http://203.0.113.4:1080/sk/WebService.asmx";
					}
					else if(MainActivity.MCompCode.equals("SRRT0"))
					{
						
						MainActivity.StrWebAddress = "http://203.0.113.5/WebService.asmx";
						MainActivity.StrWebAddress = "https://payments.example/WebService.asmx";
					}
					else
					{
						MainActivity.StrWebAddress = "http://203.0.113.7/WebService.asmx";
					}
					EditText txtName = findViewById(R.id.TxtName);
					SavTranLocal savTran = new SavTranLocal();

					savTran.SavNo = MainActivity.BranchName;
					savTran.StrCompCode = MainActivity.MCompCode;
					savTran.Flag = "C";
					savTran.ChqDate = txtName.getText().toString();
					savTran.ChqNo = MainActivity.Email.toString();
					savTran.CashCounterCode = MainActivity.StrCashCounterCode;
					savTran.Node_Id = MainActivity.StrNode_Id;
					savTran.Amount =MainActivity.MStrAgentName.toString();
					savTran.Name = MainActivity.MUserCode.toString();
					savTran.Cell = MainActivity.MUserName.toString();
					savTran.EntMode = "1";
					savTran.UserCode = "";
					savTran.Branch = MainActivity.Branch.toString();
					savTran.StrAgentName = MainActivity.MStrAgentName.toString();
					savTran.join();
					savTran.start();
					new Thread(() -> {
					// Wait until the background request replaces the "START" marker
					while (MainActivity.rslt == "START") {

						try {
							Thread.sleep(10);
						} catch (Exception ex) {
						}
					}
					String strResult=MainActivity.rslt;
					runOnUiThread(() -> {
					try {
						JSONArray jsonarray = new JSONArray(strResult);

						int resCount = jsonarray.length();
						for (int i = 0; i < resCount; i++) {

							JSONObject jsonobject = jsonarray.getJSONObject(i);
							StrRecptNo = jsonobject.optString("RecptNo");
							StrMsg = jsonobject.optString("Mesg");							
						}
						if(StrRecptNo.equals("0")){
							Toast.makeText(getApplicationContext(),StrMsg,Toast.LENGTH_LONG).show();
							
						}else
						{
							// A RecptNo other than "0" only confirms that a code is on its way;
							// the user stays on this screen to register.
							Toast.makeText(getApplicationContext(),"Code Send to Your Mobile Shortly...",Toast.LENGTH_LONG).show();
												
						}
					} catch (Exception e) {
						e.printStackTrace();						
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
					}	
					});
					}).start();
				} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
				}	
				


			}});

	}
}
