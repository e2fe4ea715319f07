/*
 * Reports ad impressions and clicks from the default EventBus to the upload manager, with an
 * instance id for each. init must run first: it registers the tracker and sets the context and id
 * generator that both handlers read. Both handlers take the placement id and the ad type from the
 * event and build an id from them. They then pass all three to the matching report call and log
 * them under a debug tag.
 */
package slim.women.fitness.workout;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.adkit.sdk.core.event.AdClickEvent;
import com.adkit.sdk.core.event.AdImpressionEvent;
import com.adkit.sdk.model.AdType;
import com.adtrack.core.common.util.id.IdGenerator;
import com.obbetix.base.Logger;

public class AdEventTracker {

    private Context context;
    private IdGenerator idGenerator;

    public void init(Context context) {
        // Call init once: EventBus throws if the same subscriber is registered again.
        EventBus.getDefault().register(this);

        this.context = context;
        idGenerator = new IdGenerator();
    }

    /**
     * MAIN thread mode delivers on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdImpression(AdImpressionEvent event) {
        final int adId = event.getPlacementId();
        final AdType adType = event.getResult().getType();
        final String instanceId = idGenerator.generate(adId, adType);
        com.ixbedor.UploadManager.getInstance(context)
            .reportAdShow(context, instanceId, adId, adType.toString());
        Logger.debug("devtag", adId + " " + instanceId + " " + adType.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        final int adId = event.getPlacementId();
        final AdType adType = event.getResult().getType();
        final String instanceId = idGenerator.generate(adId, adType);
        com.ixbedor.UploadManager.getInstance(context)
            .reportAdClick(context, instanceId, adId, adType.toString());
        Logger.debug("devtag", adId + " " + instanceId + " " + adType.toString());
    }
}
