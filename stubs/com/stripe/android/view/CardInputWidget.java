// Stand-in for the Stripe SDK's CardInputWidget: card number, MM/YY and CVC fields built in code.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardInputWidget extends LinearLayout {
    private final EditText number, expiry, cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = field("Card number", InputType.TYPE_CLASS_NUMBER);
        expiry = field("MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvc = field("CVC", InputType.TYPE_CLASS_NUMBER);
    }

    private EditText field(String hint, int inputType) {
        EditText editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setInputType(inputType);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return editText;
    }

    /** The entered card, or null while a field is empty or the expiry is not MM/YY. */
    public Card getCard() {
        String n = number.getText().toString().replace(" ", ""), c = cvc.getText().toString().trim();
        Matcher m = Pattern.compile("(\\d{1,2})/(\\d{2}|\\d{4})").matcher(expiry.getText().toString().trim());
        if (n.isEmpty() || c.isEmpty() || !m.matches()) return null;
        return new Card(n, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), c);
    }
}
