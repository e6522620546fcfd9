/*
 * Stand-in for the native-ad templates (com.google.android.ads.nativetemplates), which are not
 * published to any registry. The view holds no ad: the ads stand-in never loads one.
 */
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public class NativeTemplateStyle {

    public static class Builder {
        public Builder withMainBackgroundColor(ColorDrawable background) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
