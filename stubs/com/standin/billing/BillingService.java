// Stand-in for the billing SDK: no real payment can be made here, so every payment answers
// unpaid unless a test's own call to setPaysForTest(true) has set it to pay.
package com.standin.billing;

public class BillingService {
    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean sPays;

    public static void setPaysForTest(boolean pays) {
        sPays = pays;
    }

    public static void pay(String itemName, Callback cb) {
        cb.onResult(sPays);
    }
}
