// Stand-in sign-in screen shared by the Facebook, Kakao, Naver and Google Play Games stand-ins.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.nhn.android.naverlogin.OAuthLogin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Accepts a typed, non-empty account name with no server check, unlike real Facebook, Kakao, Naver
 * and Google sign-in, and idOf hashes the SDK name plus account into an id instead of receiving
 * one from a server.
 */
public class SignInActivity extends Activity {
    public static final String EXTRA_SDK = "sdk", EXTRA_ACCOUNT = "account";
    public EditText input;
    public Button ok, cancel;
    private String account;

    public static void start(Activity from, String sdk, int requestCode) {
        from.startActivityForResult(new Intent(from, SignInActivity.class).putExtra(EXTRA_SDK, sdk), requestCode);
    }

    /** Stable numeric id of an account at one SDK. */
    public static long idOf(String sdk, String account) {
        return UUID.nameUUIDFromBytes((sdk + ":" + account).getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle(getIntent().getStringExtra(EXTRA_SDK) + " sign-in");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input = new EditText(this));
        input.setHint("account");
        root.addView(ok = new Button(this));
        ok.setText(android.R.string.ok);
        root.addView(cancel = new Button(this));
        cancel.setText(android.R.string.cancel);
        ok.setOnClickListener(v -> {
            String entered = input.getText().toString().trim();
            if (entered.isEmpty()) {
                input.setError("account?");
                return;
            }
            account = entered;
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, entered));
            finish();
        });
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        setContentView(root);
    }

    @Override
    public void finish() {
        String sdk = getIntent().getStringExtra(EXTRA_SDK);
        if (!isFinishing() && "Naver".equals(sdk)) OAuthLogin.getInstance().onSignInFinished(account);
        if ("Google".equals(sdk) && account != null) GoogleApiClient.account = account;
        super.finish();
    }
}
