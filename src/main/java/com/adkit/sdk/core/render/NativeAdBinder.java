/*
 * Binds a Facebook native or native banner ad into a view. It makes sure the template is present,
 * copies the ad's text into it and replaces the AdChoices view. It then hands the views to the
 * ad's registerViewForInteraction so the ad SDK handles clicks on them.
 */
package com.adkit.sdk.core.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

import slim.women.fitness.workout.R;

/**
 * Fills a Facebook native (banner) ad into the ad template inside container: icon, title, body,
 * call to action and AdChoices, then registers the views for clicks. A container that does not hold
 * the template (R.layout.ad_native_fb ids) gets it inflated.
 */
public class NativeAdBinder {

    public void bind(NativeAdBase ad, View container) {
        Context context = container.getContext();
        // The title id stands for the whole template; a container that lacks it must be a
        // ViewGroup, or the cast fails.
        if (container.findViewById(R.id.ad_title) == null) {
            LayoutInflater.from(context).inflate(R.layout.ad_native_fb, (ViewGroup) container, true);
        }
        ImageView icon = (ImageView) container.findViewById(R.id.ad_icon);
        TextView title = (TextView) container.findViewById(R.id.ad_title);
        TextView desc = (TextView) container.findViewById(R.id.ad_desc);
        TextView callToAction = (TextView) container.findViewById(R.id.ad_call_to_action);
        ViewGroup choices = (ViewGroup) container.findViewById(R.id.ad_choices_container);

        title.setText(ad.getAdvertiserName());
        desc.setText(ad.getAdBodyText());
        callToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        callToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // Clearing first lets the same container be bound again without stacking AdChoices views.
        choices.removeAllViews();
        choices.addView(new AdChoicesView(context, ad, true));

        // Only the title and the call to action are passed as clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(callToAction);
        // Only a full native ad gets a fresh MediaView in the media container; a native banner
        // uses just the icon.
        if (ad instanceof NativeAd) {
            ViewGroup mediaContainer = (ViewGroup) container.findViewById(R.id.ad_media_container);
            MediaView mediaView = new MediaView(context);
            mediaContainer.removeAllViews();
            mediaContainer.addView(mediaView);
            mediaContainer.setVisibility(View.VISIBLE);
            ((NativeAd) ad).registerViewForInteraction(container, mediaView, icon, clickableViews);
        } else {
            ((NativeBannerAd) ad).registerViewForInteraction(container, icon, clickableViews);
        }
    }
}
