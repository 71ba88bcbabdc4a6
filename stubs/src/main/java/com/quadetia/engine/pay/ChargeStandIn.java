/*
 * Stand-in for the payment SDK behind the manifest's PATH_CHARGE. Billing is not rebuilt here:
 * a payment is parsed as ChargeBase parses it and then answered unpaid, unless a test's own call
 * to answerNextPayment asked for another answer; login answers not signed in.
 */
package com.quadetia.engine.pay;

public class ChargeStandIn extends ChargeBase {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;

    private static int nextAnswer = UNPAID;

    /**
     * For tests only: the answer of the next payment; later ones are unpaid again.
     */
    public static void answerNextPayment(int answer) {
        nextAnswer = answer;
    }

    @Override
    public void payment(String itemID, ChargeListener listener) {
        super.payment(itemID, listener);
        int answer = nextAnswer;
        nextAnswer = UNPAID;
        if (answer == PAID) {
            listener.onSuccess(_paymentID);
        } else if (answer == CANCELLED) {
            listener.onCancel(_paymentID);
        } else {
            listener.onFailed(_paymentID);
        }
    }

    @Override
    public void login(ChargeLoginListener listener) {
        super.login(listener);
        listener.onFailed(-1, "", "", 0);
    }
}
