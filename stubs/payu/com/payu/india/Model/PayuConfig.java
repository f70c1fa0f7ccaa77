// Stand-in for the PayU SDK, which no registry here serves: only the members that MainActivityP calls.
package com.payu.india.Model;

import java.io.Serializable;

public class PayuConfig implements Serializable {
    private int environment;

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
