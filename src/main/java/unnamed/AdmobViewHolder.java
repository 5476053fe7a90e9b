/*
 * Row holder for an AdMob native ad. Its item view must itself be a UnifiedNativeAdView, because
 * bind casts it to register the ad.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mimelia.appvddownloadall.R;

/**
 * The row of an AdMob native ad (layout item_native_admob).
 */
public class AdmobViewHolder extends RecyclerView.ViewHolder {

    public AdmobViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Fills the headline and body text views first, then hands the ad to the view. If the inflated
     * root has another type, the cast throws ClassCastException.
     */
    public void bind(UnifiedNativeAd nativeAd, Activity activity) {
        ((TextView) itemView.findViewById(R.id.txtAdHeadline)).setText(nativeAd.getHeadline());
        ((TextView) itemView.findViewById(R.id.txtAdBody)).setText(nativeAd.getBody());
        ((UnifiedNativeAdView) itemView).setNativeAd(nativeAd);
    }
}
