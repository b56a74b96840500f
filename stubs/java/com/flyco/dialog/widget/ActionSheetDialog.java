/*
 * Stand-in for FlycoDialog's ActionSheetDialog (not served by any registry): a sheet at the bottom
 * of the screen with an optional title, a list of items and a cancel button; a tapped item is
 * reported to the OnOperItemClickL.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {

    private final String[] items;
    private boolean titleShow = true;
    private String title = "提示";
    private int titleBgColor = Color.WHITE;
    private int titleTextColor = Color.GRAY;
    private float titleTextSizeSp = 17.5f;
    private int lvBgColor = Color.WHITE;
    private int itemTextColor = Color.BLUE;
    private String cancelText = "取消";
    private int cancelTextColor = Color.BLUE;
    private LayoutAnimationController layoutAnimation;
    private OnOperItemClickL onOperItemClickL;

    /** animateView: a view behind the sheet to animate with it; every caller passes null. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        // animateView is dropped in this stub, while in FlycoDialog the view behind the sheet is
        // animated along with it.
        super(context);
        this.items = items;
    }

    public ActionSheetDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        return this;
    }

    public ActionSheetDialog titleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public ActionSheetDialog titleTextColor(int color) {
        this.titleTextColor = color;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float size) {
        this.titleTextSizeSp = size;
        return this;
    }

    public ActionSheetDialog lvBgColor(int color) {
        this.lvBgColor = color;
        return this;
    }

    public ActionSheetDialog itemTextColor(int color) {
        this.itemTextColor = color;
        return this;
    }

    public ActionSheetDialog cancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /** The cancel button's text colour. */
    public ActionSheetDialog cancelText(int color) {
        this.cancelTextColor = color;
        return this;
    }

    public ActionSheetDialog layoutAnimation(LayoutAnimationController animation) {
        this.layoutAnimation = animation;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        this.onOperItemClickL = listener;
    }

    @Override
    public View onCreateView() {
        final Context context = getContext();
        final int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        if (titleShow) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, pad);
            titleView.setBackgroundColor(titleBgColor);
            titleView.setTextColor(titleTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
            root.addView(titleView);
        }

        ListView list = new ListView(context);
        list.setBackgroundColor(lvBgColor);
        list.setLayoutAnimation(layoutAnimation);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(itemTextColor);
                return item;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onOperItemClickL != null) {
                    onOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        root.addView(list);

        TextView cancel = new TextView(context);
        cancel.setText(cancelText);
        cancel.setTextColor(cancelTextColor);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setBackgroundColor(lvBgColor);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        // Only pins the window to the bottom: FlycoDialog's sheet also slides up from the bottom
        // by default, but here it appears without animation unless showAnim is set.
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
