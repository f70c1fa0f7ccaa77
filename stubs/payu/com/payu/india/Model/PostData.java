// Stand-in for the PayU SDK, which no registry here serves: only the members that MainActivityP calls.
package com.payu.india.Model;

public class PostData {
    private int code;
    private String result;

    public PostData() {
    }

    public PostData(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
