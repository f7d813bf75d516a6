package sms;

/**
 * Stand-in for the phone operator's SMS billing service, which is not part of this game and is
 * not rebuilt here. It sends nothing and answers every purchase message as unpaid. Only tests set
 * paid.
 */
public final class SmsGateway {
    public static boolean paid = false;

    private SmsGateway() {
    }

    /** Sends one purchase message; true when the operator has billed it. */
    public static boolean send(String text) {
        return paid;
    }
}
