/*
 * Asks the user to confirm leaving the app. Users who have not purchased also see a native ad
 * above the Yes and No buttons. For them, onCreate starts the Mobile Ads SDK and disables both
 * buttons with a lighter text color. Once initialization completes, loadAd requests the ad, and
 * the ad listener re-enables the buttons whether the ad loads or fails. Purchasers get the ad view
 * hidden and the buttons active from the start. Yes finishes the host activity, and either button
 * dismisses the dialog.
 */
package com.renlato.chartmaker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.renlato.chartmaker.R;
import com.renlato.chartmaker.database.PreferenceManager;

public class ExitDialogFragment extends Dialog implements
        View.OnClickListener {

    /**
     * This is the activity that Yes finishes; it may be null, which the click handler checks.
     */
    private Activity activity;
    public Button yes;
    public Button no;

    public ExitDialogFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_exit);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        if (PreferenceManager.getInstance(getContext()).isPurchased())
        {
            TemplateView admobTemplateView = findViewById(R.id.native_ad_template);
            admobTemplateView.setVisibility(View.GONE);
        }
        else
        {
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadAd();
                }
            });
            // The buttons stay locked until the ad listener fires, so the user cannot answer
            // before the ad either loads or fails.
            yes.setEnabled(false);
            no.setEnabled(false);
            yes.setTextColor(getContext().getResources().getColor(R.color.light_blue));
            no.setTextColor(getContext().getResources().getColor(R.color.light_blue));
        }
    }

    private void loadAd()
    {
        // The ad unit id comes from a string resource, and loading only starts after the SDK
        // reports that initialization is complete.
        AdLoader adLoader = new AdLoader.Builder(getContext(),getContext().getString(R.string.admob_native_app_exit))
            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                private ColorDrawable background;

                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
                {
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                            .withMainBackgroundColor(background)
                            .build();

                    // The template view is looked up on each delivery, given its style first, and
                    // then bound to the ad.
                    TemplateView adTemplateView = ExitDialogFragment.this.findViewById(R.id.native_ad_template);
                    adTemplateView.setStyles(styles);
                    adTemplateView.setNativeAd(unifiedNativeAd);
                }

            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load unlocks the buttons the same way a successful one does, so a
                    // failure does not leave the user unable to answer.
                    yes.setEnabled(true);
                    no.setEnabled(true);
                    yes.setTextColor(getContext().getResources().getColor(R.color.gnt_blue));
                    no.setTextColor(getContext().getResources().getColor(R.color.gnt_blue));
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    yes.setEnabled(true);
                    no.setEnabled(true);
                    yes.setTextColor(getContext().getResources().getColor(R.color.gnt_blue));
                    no.setTextColor(getContext().getResources().getColor(R.color.gnt_blue));
                }
            })
            .build();

        adLoader.loadAd(new AdRequest.Builder().build());
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void onClick(View v)
    {
        // Switches on the clicked view's id; both cases are followed by the dismiss call below.
        switch (v.getId())
        {
            case R.id.btn_yes:
                if (activity != null)
                {
                    activity.finish();
                }
                break;
            case R.id.btn_no:
                dismiss();
        }
        // Runs after the switch for every click, including Yes, so the dialog window closes along
        // with the finished activity.
        dismiss();
    }

}
