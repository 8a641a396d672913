/*
 * Stand-in for the Hover library's window: show adds the view of onCreateView as an overlay.
 */
package net.mready.hover;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public abstract class HoverWindow {

    private WindowManager windowManager;
    private View view;

    protected abstract View onCreateView(Context context);

    public void show(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = onCreateView(context);
        windowManager.addView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
    }

    public void close() {
        windowManager.removeView(view);
    }
}
