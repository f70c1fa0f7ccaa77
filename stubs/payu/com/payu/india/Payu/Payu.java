// Stand-in for the PayU SDK, which no registry here serves: only the members that MainActivityP calls.
package com.payu.india.Payu;

import android.content.Context;

public class Payu {
    /** The SDK keeps the context for its calls to PayU; the stand-in makes none. */
    public static void setInstance(Context context) {
    }
}
