package brilavan.pay.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import brilavan.libPay.common.R;

/** A brand's real-name prompt: the tip and a button that closes it. */
abstract class AuthDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
