// Stand-in for the Ping++ SDK's PingppLog (a payment service, not served here): its debug switch.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = true;
}
