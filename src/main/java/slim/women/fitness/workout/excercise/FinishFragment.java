/*
 * Shows the end-of-workout card list and preloads an interstitial for unpaid users. The page is
 * left through exitFinish, which both the back arrow and the back key reach. Leaving shows the
 * held interstitial, if any, finishes the activity and posts ExerciseFinishedEvent on EventBus. Ad
 * results and share clicks from the cards arrive as EventBus events while the fragment stays
 * registered, from onCreate to onDestroy.
 */
package slim.women.fitness.workout.excercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adkit.sdk.core.AdResult;
import com.adkit.sdk.core.event.AdLoadedEvent;
import com.adkit.sdk.core.loader.StrategyAdLoader;
import com.adkit.sdk.core.loader.AdStrategy;
import com.adkit.sdk.model.AdType;
import com.facebook.ads.InterstitialAd;
import com.obbetix.volcano.check.rules.PaidUserCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import slim.women.fitness.workout.R;
import slim.women.fitness.workout.StatusBarHelper;
import slim.women.fitness.workout.WorkoutApplication;
import slim.women.fitness.workout.excercise.card.FinishCardList;
import slim.women.fitness.workout.excercise.event.ShareEvent;
import slim.women.fitness.workout.util.AppUtils;

public class FinishFragment extends Fragment implements BackKeyListener {

  private FinishCardList cardList;
  private com.google.android.gms.ads.InterstitialAd admobInterstitial;
  private InterstitialAd fbInterstitial;

  public static Fragment newInstance() {
    return new FinishFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarHelper.setStatusBarColor(getActivity(), R.color.color_bg_pink_dark);
    // Registration comes before the ad request below, which reports back through onAdLoaded.
    EventBus.getDefault().register(this);
    if (!PaidUserCheck.isPaid()) {
      loadInterstitial();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_finish, container, false);

    ViewGroup cardContainer = (ViewGroup) contentView.findViewById(R.id.finish_card_container);
    // The cards are built on the application context when the view is inflated, and they are bound
    // in onViewCreated once the view exists.
    cardList = new FinishCardList(cardContainer);
    cardList.attachViews(WorkoutApplication.getAppContext());

    return contentView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    View backBtn = view.findViewById(R.id.finish_back_arrow);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitFinish();
      }
    });

    cardList.bindCards();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * The ad is shown before the activity finishes, and the finish signal goes out last.
   */
  private void exitFinish() {

    showInterstitial();

    getActivity().finish();
    // 发送结束信号
    EventBus.getDefault().post(ExerciseFinishedEvent.INSTANCE);
  }

  private void loadInterstitial() {
      StrategyAdLoader.create(AdStrategy.ADMOB_THEN_FB).load(9, true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAdLoaded(AdLoadedEvent adLoadedEvent) {
    int placementId = adLoadedEvent.getPlacementId();
    AdResult result = adLoadedEvent.getResult();
    AdType adType = result.getType();
    // Placement 9 matches loadInterstitial. A later load replaces the held ad of the same kind.
    if (placementId == 9) {
      if (adType == AdType.ADMOB_INTERSTITIAL) {
        admobInterstitial = result.getAdmobInterstitial();
      } else if (adType == AdType.FB_INTERSTITIAL) {
        fbInterstitial = result.getFbInterstitial();
      }
    }
  }

  /**
   * A Facebook interstitial takes priority over an AdMob one. If neither has loaded yet, leaving
   * shows nothing.
   */
  private void showInterstitial() {
      if (fbInterstitial != null) {
          fbInterstitial.show();
      } else if (admobInterstitial != null) {
          admobInterstitial.show();
      }
  }

  /**
   * On every entry the key is consumed and leaves the page.
   */
  @Override
  public boolean onBackKey(int entry) {
    exitFinish();
    return true;
  }

  /**
   * Share requests come from the cards as events. The null check covers an event that arrives
   * after the fragment has lost its activity.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onShareClicked(ShareEvent event) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
          AppUtils.shareApp(activity);
      }
  }

  /**
   * Destroys a held Facebook ad and stops receiving events.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
      if (fbInterstitial != null) {
          fbInterstitial.destroy();
      }
      EventBus.getDefault().unregister(this);
  }
}
