// Stand-in for the Ping++ SDK's Pingpp (a payment service, not served here): starts the payment
// screen for a result with the charge it was given. Nothing is paid: no result arrives unless a
// test's own call delivers one.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x9a01;
    public static final String ACTION_PAYMENT = "com.pingplusplus.android.PAYMENT";

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(ACTION_PAYMENT).putExtra("charge", charge), REQUEST_CODE_PAYMENT);
    }
}
