/*
 * Shows a layout in a themed dialog whose window size is given in dip, converted to pixels and
 * centred on screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.libExtention.ProtocolUtil;

public class DipSizedDialog extends Dialog {
    // 大きさを調節できるダイアログ
    // 画面中央で固定される
    public DipSizedDialog(Context context,float dipWidth,float dipHeight,int layoutId, int themeType) {
        super(context, themeType);
        setContentView(layoutId);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ProtocolUtil.dip2px(context, dipWidth);
        // A negative height is only cast and kept as a raw layout value, so -2 gives WRAP_CONTENT
        // instead of a pixel size.
        lp.height = dipHeight < 0 ? (int)dipHeight : ProtocolUtil.dip2px(context, dipHeight);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
