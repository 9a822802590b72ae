/*
 * Shows nothing while it waits for a network: if there is none, it shows a dialog that cannot be
 * cancelled, and its button checks again after 700 ms, repeating until a network is found. Once
 * online, it starts JeepSimulatorActivity and, when launched with an ACTION_ID extra of "1", also
 * opens the DEEP_LINK extra in a browser. It then finishes, so it never stays in the back stack.
 */
package com.norrevex.offroadjeepgm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norrevex.offroadjeepgm.R;
import com.norrevex.offroadjeepgm.utils.AppUtility;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionView();
    }

    private void connectionView() {
        if (!AppUtility.isNetworkAvailable(this)) {
            // dialog box...
            dialogConnectionView();
        } else {
            gotoNextView();
        }
    }

    public void gotoNextView() {
        // The simulator starts first, so a deep link started afterwards opens on top of it.
        startActivity(new Intent(this, JeepSimulatorActivity.class));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String actionID = bundle.getString(AppUtility.ACTION_ID);
            String deepLink = bundle.getString(AppUtility.DEEP_LINK);
            // Matched case-insensitively; any other value, or none, opens no link.
            if (actionID != null && actionID.equalsIgnoreCase("1")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The link is first tied to one fixed browser package; if starting it throws,
                    // it is tried again with no package, so any app that handles the link can open
                    // it.
                    intent.setPackage("com.android.chrome");
                    startActivity(intent);
                } catch (Exception e) {
                    Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i2);
                }
            }
        }
        finish();
    }

    public void dialogConnectionView() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.dialogTheme);
        alert.setTitle(R.string.alertTitle);
        alert.setMessage(R.string.alertMsg);
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.alertBtn, (dialog, which) -> {
            dialog.dismiss();
            dismissConnectionView();
        });
        alert.show();
    }

    private void dismissConnectionView() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The short delay lets the dialog close before the next check; if still offline, a new
        // dialog is shown.
        handler.postDelayed(this::connectionView, 700);
    }
}
