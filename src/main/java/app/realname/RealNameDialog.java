/*
 * Shows a dialog that the Back key and outside taps cannot close; clicking one view in its
 * inflated layout is the in-dialog way to dismiss it.
 */
package app.realname;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brilavan.core.common.utils.SPUtil;
import com.brilavan.core.kinetic.jni.UmengNative;

import brilavan.libPay.common.R;

public class RealNameDialog extends Dialog {

    public RealNameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    void initView(){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.d,null);

        rootView.findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written and the event reported before dismiss(), so both happen on
                // each click.
                SPUtil.setBoolean("healthFlag","isHealthFlag",true);
                UmengNative.event("app_frealname_authed_close");
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(rootView);
    }

}
