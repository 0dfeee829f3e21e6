// Stand-in for the Stripe SDK's Card model: the entered card, checked as Stripe checks it.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    public final String number, cvc;
    public final int expMonth, expYear;

    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear < 100 ? expYear + 2000 : expYear;
        this.cvc = cvc;
    }

    /** Luhn number of 12-19 digits, expiry month not past, CVC of 3-4 digits. */
    public boolean validateCard() {
        if (!number.matches("\\d{12,19}") || !cvc.matches("\\d{3,4}") || expMonth < 1 || expMonth > 12) return false;
        int sum = 0;
        for (int i = number.length() - 1, odd = 0; i >= 0; i--, odd ^= 1) {
            int d = (number.charAt(i) - '0') * (odd + 1);
            sum += d > 9 ? d - 9 : d;
        }
        Calendar now = Calendar.getInstance();
        return sum % 10 == 0 && expYear * 12 + expMonth >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }
}
