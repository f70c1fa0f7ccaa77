// Stand-in for the PayU SDK, which no registry here serves: only the members that MainActivityP calls.
package com.payu.india.Extras;

public class PayUSdkDetails {
}
