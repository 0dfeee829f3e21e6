// Stand-in for the Stripe Android SDK's Stripe client: declines every card unless a test sets hook.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    /** Test code only: a token id makes the card pay, null declines it. */
    public interface TokenHook {
        String tokenFor(Card card);
    }

    public static TokenHook hook;
    public static String lastKey;
    public static Card lastCard;

    public Stripe(Context context, String publishableKey) throws AuthenticationException {
        if (publishableKey == null || publishableKey.isEmpty())
            throw new AuthenticationException("Invalid Publishable Key: " + publishableKey);
        lastKey = publishableKey;
    }

    public void createToken(Card card, final TokenCallback callback) {
        lastCard = card;
        final String id = hook == null ? null : hook.tokenFor(card);
        Log.d("Stripe", "createToken card *" + card.number.substring(card.number.length() - 4) + " -> " + (id == null ? "declined" : id));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (id == null) callback.onError(new Exception("Your card was declined: the payment was not made."));
                else callback.onSuccess(new Token(id));
            }
        });
    }
}
