/*
 * Shows the day-by-day workout list with a progress header and, for unpaid users, adds ads to it.
 * The list data lives in ExerciseDayList's static items: the adapter is built on them, and load()
 * refreshes them on each resume. Ads are handed to ExerciseDayList, and the adapter is then told
 * to redraw. The fragment is registered with the EventBus from onCreate to onDestroy to receive
 * banner results, and its app bar posts the shared ScrollEvent. The ad path is chosen once, at
 * view creation.
 */
package slim.women.fitness.workout;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.facebook.FbBannerLoader;
import com.adkit.sdk.model.AdType;
import com.obbetix.volcano.check.rules.PaidUserCheck;
import slim.women.fitness.workout.util.AppUtils;
import slim.women.fitness.workout.excercise.ProgressStore;
import slim.women.fitness.workout.progress.ExerciseDayList;

public class WorkoutListFragment extends Fragment {

    /**
     * Built once over ExerciseDayList.items; every later update is shown only through
     * notifyDataSetChanged.
     */
    private WorkoutAdapter adapter;

    private ProgressBar progressBar;
    private TextView daysLeftText;
    private TextView progressText;
    private ImageView bannerImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.workout_fragment, container,
            false);

        Context context = rootView.getContext();
        final RecyclerView recyclerView =
            (RecyclerView) rootView.findViewById(R.id.workout_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ExerciseDayList.load();
        adapter = new WorkoutAdapter(ExerciseDayList.items);
        recyclerView.setAdapter(adapter);

        // Posted so the scroll runs after the list is laid out. Each day counts as 82 dp, so index
        // 5 scrolls 410 dp. Any index above 30 is capped to 26, which scrolls 26 × 82 = 2132 dp.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int currentDayIndex =
                    ProgressStore.getInstance().getCurrentDayIndex();
                if (currentDayIndex > 30) {
                    currentDayIndex = 26;
                }

                recyclerView.smoothScrollBy(0, currentDayIndex *
                    AppUtils.dpToPx(82));
            }
        });

        AppBarLayout appBarLayout =
            (AppBarLayout) rootView.findViewById(R.id.workout_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports 0 when expanded and negative values as it collapses.
                // FullCourseFragment negates its scroll to match.
                ScrollEvent.instance.offset = verticalOffset;
                ScrollEvent.instance.source = 0;
                EventBus.getDefault().post(ScrollEvent.instance);
            }
        });

        progressBar =
            (ProgressBar) rootView.findViewById(R.id.workout_header_progressbar);
        daysLeftText =
            (TextView) rootView.findViewById(R.id.workout_header_progress_str1);
        progressText =
            (TextView) rootView.findViewById(R.id.workout_header_progress_str2);

        bannerImage = (ImageView) rootView.findViewById(R.id.main_banner);

        // Tapping the header only redraws the list; it does not reload ExerciseDayList.
        rootView.findViewById(R.id.workout_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
            }
        });

        // Paid users get no ads. When online, FbBannerLoader is used and its result arrives
        // through onFbBannerAd. When offline, a native ad is requested only if ExerciseDayList
        // holds none, and any exception is printed and then ignored.
        if (!PaidUserCheck.isPaid()) {
            if (AppUtils.isNetworkConnected(WorkoutApplication.getAppContext())) {
                loadFbBanner();
            } else {
                try {
                    if (ExerciseDayList.nativeAd == null) {
                        loadAdmobNative();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rootView;
    }

    /**
     * Days left is 30 minus the current day index, so index 12 shows 18. The percentage is read
     * twice, once for the bar and once for the text.
     */
    private void updateHeader() {
        progressBar.setProgress(ProgressStore.getInstance().getProgressPercent());
        daysLeftText.setText(getString(R.string.workout_banner_days_left,
            String.valueOf((30 - ProgressStore.getInstance().getCurrentDayIndex()))));
        progressText.setText(ProgressStore.getInstance().getProgressPercent() + "%");
    }


    /**
     * Reloads the static day data first, so the redraw shows progress changed elsewhere.
     */
    private void refreshAdapter() {
        ExerciseDayList.load();
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on first display and on every return, so the header and the list reflect progress made
     * in other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateHeader();
        refreshAdapter();
    }

    @Override
    public void onDestroy() {
        // Ads held in ExerciseDayList are released before the fragment stops listening for new
        // ones.
        ExerciseDayList.releaseAds();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbBannerAd(AdLoadedEvent event) {
        int placementId = event.getPlacementId();
        AdResult adResult = event.getResult();
        final AdType adType = adResult.getType();
        if (placementId == 19 && adType == AdType.FB_NATIVE_BANNER) {
            ExerciseDayList.addBannerAd(adResult.getNativeBannerAd());
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFbBanner() {
        // Returns at once; the result comes later as an AdLoadedEvent for placement 19.
        new FbBannerLoader(false).load(19);
    }

    /**
     * Builds a native ad loader bound to the hosting activity. On success the ad goes to
     * ExerciseDayList and the list redraws; on failure only the error code is logged.
     */
    private void loadAdmobNative() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(),"YOUR_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                Log.d("devtag", "forUnifiedNativeAd load updateView~~~~~");
                ExerciseDayList.addNativeAd(ad);
                adapter.notifyDataSetChanged();
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("devtag", "Failed to load native ad: "
                        + errorCode);
            }
        }).build();
        // Requests from the listed test devices are served test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("9E623E607A1B51F4326685503238124C")
                .addTestDevice("10C9ACAE351E1F8342AF15FA31A4C057")
                .addTestDevice("D76633187F0DC8808471179F957CA3CA")
                .build();
        adLoader.loadAd(adRequest);
    }

}
