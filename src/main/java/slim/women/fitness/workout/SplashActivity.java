/*
 * Shows a full-screen splash, starts a geo lookup and ad preloading after 1 second, and after 3.5
 * seconds opens MainActivity and closes itself.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.obbetix.base.geo.GeoStore;

import slim.women.fitness.workout.util.DelayUtil;

public class SplashActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The splash theme is set before setContentView so the layout is inflated with it.
    setTheme(R.style.splash);
    setContentView(R.layout.activity_splash);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      DelayUtil.postDelayed(new Runnable() {
          @Override public void run() {
              GeoStore.fetchGeoAsync();
              AdPreloader adPreloader = new AdPreloader();
              // The preloader gets the application context, since this activity finishes 2.5
              // seconds later.
              adPreloader.loadAds(SplashActivity.this.getApplicationContext());
          }
      }, 1000L);

      DelayUtil.postDelayed(new Runnable() {
          @Override public void run() {
              openMain();
          }
      }, 3500L);
  }

  private void openMain() {
    Intent intent = MainActivity.createIntent(this, 0);
    startActivity(intent);
    // Finishing the splash keeps back on the main screen from returning to it.
    finish();
  }
}
