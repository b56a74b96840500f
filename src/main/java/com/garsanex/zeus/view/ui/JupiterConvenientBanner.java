package com.garsanex.zeus.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.List;

/**
 * The home page banner: a ConvenientBanner whose page dots can be placed at the left, the right or
 * the centre of its bottom edge. It takes no type parameter: Kotlin sees a layout's generic view
 * as star-projected, which would not accept the page list in setPages.
 */
public class JupiterConvenientBanner extends ConvenientBanner<Object> {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public JupiterConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public JupiterConvenientBanner setPages(CBViewHolderCreator<?> holderCreator, List<?> datas) {
        super.setPages(holderCreator, datas);
        return this;
    }

    public JupiterConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        switch (align) {
            case ALIGN_PARENT_LEFT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case ALIGN_PARENT_RIGHT:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }
        indicator.setLayoutParams(lp);
        return this;
    }
}
