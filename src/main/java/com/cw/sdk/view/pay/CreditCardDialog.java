/*
 * Collects card details through a Stripe CardInputWidget for a purchase described by PayParams and
 * hands the card to the caller's BtnClickListener. The constructor sets the content view, and
 * onCreate, which runs during the first show, binds the views, fills in the product name, price
 * and app icon, and records the screen size. The overridden show then sizes the window from that
 * recorded size. The dialog stays open after a valid card is passed on, so closing it is left to
 * the cancel button or the caller.
 */
package com.cw.sdk.view.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;

public class CreditCardDialog extends Dialog {
    private final PayParams params;
    private BtnClickListener btnClickListener;
    private CardInputWidget cardInputWidget;

    public interface BtnClickListener {
        public void onBuyClick(Card card);
    }

    private Button cancelBtn, confirmBtn;
    private ImageView icon;
    private TextView title, money;
    private int width, height;

    public CreditCardDialog(Context context, PayParams param, BtnClickListener btnClickListener) {
        super(context, R.style.alertDialog);
        this.btnClickListener = btnClickListener;
        this.params = param;
        // Set in the constructor so the views already exist when onCreate looks them up.
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_stripe_card, null));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        cancelBtn = findViewById(R.id.btn_cancel);
        confirmBtn = findViewById(R.id.btn_confirm);
        cardInputWidget = findViewById(R.id.card_input_widget);
        icon = findViewById(R.id.icon);
        title = findViewById(R.id.productDesc);
        money = findViewById(R.id.money);

        title.setText(params.getProductName());
        // The price is treated as cents and printed from a double. For example, 499 gives
        // "USD$4.99" and 100 gives "USD$1.0".
        money.setText("USD$" + String.valueOf((params.getPrice()) / 100.0));

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;

        try {
            packageManager = getContext().getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Uses the app's own launcher icon as the product image.
        Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
        if (appIcon != null) icon.setBackgroundDrawable(appIcon);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or invalid card only shows a toast and leaves the dialog open for
                // correction; the listener is called only with a card that passed validateCard.
                if (cardInputWidget.getCard() == null || !cardInputWidget.getCard().validateCard()) {
                    Toast.makeText(getContext(), R.string.invalid_card_data, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (btnClickListener != null) {
                        btnClickListener.onBuyClick(cardInputWidget.getCard());
                    }
                }
            }
        });
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The screen size is read once here. setDialogWindowAttr depends on these values, which
        // are in place because onCreate runs inside the first super.show().
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    /**
     * super.show() has to run first. On the first call it triggers onCreate, which fills width and
     * height; sizing the window before that would use zeros.
     */
    @Override
    public void show() {
        super.show();
        setDialogWindowAttr();
    }

    public void setDialogWindowAttr() {
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.CENTER;
            // A portrait screen gets the full width; otherwise the width is 1.2 times the height,
            // e.g. 1920x1080 gives 1296 px. The height always wraps the content.
            if (width < height) {
                lp.width = width;
            } else {
                lp.width = (int) (height + height * 0.2);
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }
    }
}
