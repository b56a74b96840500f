/*
 * Stand-in for AndroidPicker's WheelPicker (not served by any registry): the common part of the
 * pickers, a dialog at the bottom of the screen with a "取消" button, a title and a "确定" button
 * above the wheels (platform NumberPickers) that the subclass makes.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {

    protected final Activity activity;
    private boolean canceledOnTouchOutside = true;
    private String title = "";
    private int textColor = 0xFF0288CE;
    private int textSizeSp = 16;
    private int dividerColor = 0xFF83CDE6;
    private boolean dividerVisible = true;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int topLineColor = 0xFFDDDDDD;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** The wheels, built when the picker shows. */
    protected abstract View makeCenterView();

    /** Reports the picked values to the listener. */
    protected abstract void onSubmit();

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Wheel text size in sp. */
    public void setTextSize(int textSize) {
        this.textSizeSp = textSize;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    /**
     * Rows shown either side of the selected one. A platform NumberPicker always shows one row
     * either side, so this has no effect here.
     */
    public void setOffset(int offset) {
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setTextColor(cancelTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button submit = new Button(activity);
        submit.setText("确定");
        submit.setTextColor(submitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        header.addView(cancel);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(submit);
        root.addView(header);

        View topLine = new View(activity);
        topLine.setBackgroundColor(topLineColor);
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
        root.addView(makeCenterView());

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /** A styled wheel inside a frame that draws the divider lines around the selected row. */
    protected FrameLayout makeWheel(NumberPicker wheel) {
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29 the platform NumberPicker has no text colour or size setters, so this stub
        // ignores setTextColor and setTextSize there, unlike AndroidPicker, whose own wheel view
        // applies them on every version. Below 29 the NumberPicker's own selection divider is also
        // kept, so it shows together with the lines the frame draws.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    activity.getResources().getDisplayMetrics()));
            wheel.setSelectionDividerHeight(0);
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(wheel);
        if (dividerVisible) {
            frame.setForeground(new DividerDrawable(dividerColor, Math.max(1, (int) activity.getResources().getDisplayMetrics().density)));
        }
        return frame;
    }

    /** Zero-padded two-digit text, as the pickers report months, days, hours and minutes. */
    static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** Two lines around the middle of the three rows a NumberPicker shows. */
    private static class DividerDrawable extends Drawable {
        private final Paint paint = new Paint();

        DividerDrawable(int color, int width) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float top = b.top + b.height() / 3f;
            float bottom = b.top + b.height() * 2 / 3f;
            canvas.drawLine(b.left, top, b.right, top, paint);
            canvas.drawLine(b.left, bottom, b.right, bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
