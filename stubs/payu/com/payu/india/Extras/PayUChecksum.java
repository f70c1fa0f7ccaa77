// Stand-in for the PayU SDK, which no registry here serves: only the members that MainActivityP calls.
package com.payu.india.Extras;

import com.payu.india.Model.PostData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Setters fill the fields, and getHash uses the command sequence when command is non-null,
 * otherwise the payment one. It returns the lowercase SHA-512 hex with code 0, or code 1 with the
 * exception text.
 */
public class PayUChecksum {
    private String key, txnid, amount, productinfo, firstname, email, udf1, udf2, udf3, udf4, udf5, salt, command, var1;

    public void setKey(String key) { this.key = key; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setProductinfo(String productinfo) { this.productinfo = productinfo; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setEmail(String email) { this.email = email; }
    public void setUdf1(String udf1) { this.udf1 = udf1; }
    public void setUdf2(String udf2) { this.udf2 = udf2; }
    public void setUdf3(String udf3) { this.udf3 = udf3; }
    public void setUdf4(String udf4) { this.udf4 = udf4; }
    public void setUdf5(String udf5) { this.udf5 = udf5; }
    public void setSalt(String salt) { this.salt = salt; }
    public void setCommand(String command) { this.command = command; }
    public void setVar1(String var1) { this.var1 = var1; }

    /** The SHA-512 hex of the payment's fields, or of a command's, each followed by the salt. */
    public PostData getHash() {
        String sequence = command != null ? key + "|" + command + "|" + var1 + "|" + salt
                : key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + firstname + "|" + email + "|"
                + udf1 + "|" + udf2 + "|" + udf3 + "|" + udf4 + "|" + udf5 + "||||||" + salt;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(sequence.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return new PostData(0, hex.toString());
        } catch (Exception e) {
            return new PostData(1, e.toString());
        }
    }
}
