/*
 * Stand-in for Google's native-ads template view (com.google.android.ads.nativetemplates,
 * the "nativetemplates" sample library). Behaviour: an empty FrameLayout, usable from layout
 * XML; setNativeAd keeps nothing and shows nothing (no native ad ever fills here).
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }
}
