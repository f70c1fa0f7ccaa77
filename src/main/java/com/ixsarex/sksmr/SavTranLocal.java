/*
 * Makes one web-service call off the UI thread. The caller sets the public fields and
 * MainActivity's two address fields, starts the thread, then waits for MainActivity.rslt to
 * change, since run returns nothing and notifies nobody. That field receives either the reply's
 * text or an exception's text, so a caller first sets it to a marker such as START to tell when
 * run has ended.
 */
package com.ixsarex.sksmr;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the web method MainActivity.Strfunction on the web service at MainActivity.StrWebAddress
 * through ASMX's HTTP POST binding, with its fields as the parameters, and leaves the answer,
 * or the error's text, in MainActivity.rslt.
 */
public class SavTranLocal extends Thread {
    /**
     * Each field becomes the form parameter of the same name, and a field left null is sent empty.
     */
    public String SavNo, StrCompCode, Flag, Amount, ChqDate, ChqNo, CashCounterCode, Node_Id, Name, Cell,
            EntMode, UserCode, Branch, StrAgentName;

    @Override
    public void run() {
        try {
            String[][] params = {{"SavNo", SavNo}, {"StrCompCode", StrCompCode}, {"Flag", Flag}, {"Amount", Amount},
                    {"ChqDate", ChqDate}, {"ChqNo", ChqNo}, {"CashCounterCode", CashCounterCode}, {"Node_Id", Node_Id},
                    {"Name", Name}, {"Cell", Cell}, {"EntMode", EntMode}, {"UserCode", UserCode}, {"Branch", Branch},
                    {"StrAgentName", StrAgentName}};
            StringBuilder body = new StringBuilder();
            for (String[] param : params) {
                // URL-encoding each value keeps a value like a&b from splitting into two pairs: it
                // goes out as a%26b.
                body.append(body.length() == 0 ? "" : "&").append(param[0]).append('=')
                        .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(MainActivity.StrWebAddress + "/" + MainActivity.Strfunction).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // The answer is <string xmlns="http://tempuri.org/">...</string>
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(connection.getInputStream(), "UTF-8");
            // nextTag moves to the root string element, and nextText returns its text with XML
            // entities decoded.
            parser.nextTag();
            MainActivity.rslt = parser.nextText();
        } catch (Exception e) {
            // On any failure, such as a refused connection, rslt gets the exception's toString,
            // for example text starting java.net.ConnectException.
            MainActivity.rslt = e.toString();
        }
    }
}
