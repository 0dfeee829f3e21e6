// Stand-in for the Stripe SDK's Token model: the id of a tokenised card.
package com.stripe.android.model;

public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
