// Stand-in for the exchange-code server: every code is invalid (null) unless a test's own call
// to setReplyForTest has given that code a reply, which is then good for one use.
package com.standin.exchange;

import java.util.HashMap;

public class ExchangeServer {
    public static final class Reply {
        public final int gold, speedUp, missile, mine;

        public Reply(int gold, int speedUp, int missile, int mine) {
            this.gold = gold;
            this.speedUp = speedUp;
            this.missile = missile;
            this.mine = mine;
        }
    }

    private static final HashMap<String, Reply> sReplies = new HashMap<>();

    public static void setReplyForTest(String code, Reply reply) {
        sReplies.put(code, reply);
    }

    /** The code's reply, or null for an invalid code. */
    public static Reply redeem(String code) {
        return sReplies.remove(code);
    }
}
