/*
 * Base for the wallet checkout screens: it sets a shared layout, sends chosen activity results to
 * a fragment that the subclass supplies, and shows wallet error codes as long toasts. Subclasses
 * handle their own request codes first and delegate the rest here.
 */
package com.elvalio.itelmobiledialer.recharge.androidpay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.juvomobileinc.tigorecargas.us.R;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1003 and 1004 go only to the subclass's fragment and not to the
        // superclass. Any other code gets the normal activity handling.
        switch (requestCode) {
            case 1003:
            case 1004:
                // pass these activity results to children
                Fragment fragment = getFragment();
                // If no fragment is attached yet, the result is dropped.
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the fragment that receives forwarded results, or null.
     */
    protected abstract Fragment getFragment();

    protected void showWalletError(int errorCode) {
        // Codes 404 and 405 get a specific message followed by an error-code line. 406 puts the
        // code inside a single message. Any other code, such as 500, gets the generic unavailable
        // text plus the code.
        switch (errorCode) {
            case 404:
                Toast.makeText(this,
                        getString(R.string.google_wallet_invalid_parameters) + "\n"
                                + getString(R.string.error_code, errorCode), Toast.LENGTH_LONG).show();
                break;
            case 406:
                Toast.makeText(this, getString(R.string.spending_limit_exceeded, errorCode),
                        Toast.LENGTH_LONG).show();
                break;
            case 405:
                Toast.makeText(this, getString(R.string.google_wallet_merchant_account_error) + "\n" +
                        getString(R.string.error_code, errorCode), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, getString(R.string.google_wallet_unavailable) + "\n" +
                        getString(R.string.error_code, errorCode), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
