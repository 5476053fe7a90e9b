/*
 * Row holder for a Facebook native ad. bind writes the ad's headline and body into the row's text
 * views, then registers the whole row as the ad's interactive view.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.mimelia.appvddownloadall.R;

/**
 * The row of a Facebook native ad (layout item_native_facebook).
 */
public class FacebookViewHolder extends RecyclerView.ViewHolder {

    public FacebookViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(Activity activity, NativeAd nativeAd) {
        ((TextView) itemView.findViewById(R.id.txtAdHeadline)).setText(nativeAd.getAdHeadline());
        ((TextView) itemView.findViewById(R.id.txtAdBody)).setText(nativeAd.getAdBodyText());
        // Done on every bind, after the texts are set, with the entire item view as the area the
        // ad library tracks.
        nativeAd.registerViewForInteraction(itemView);
    }
}
