/*
 * Builds the about screen. It tints the status bar on API 21 and later and wires the title-bar
 * arrow to back navigation. It opens a privacy policy page and the app's store listing through
 * AppUtils, hides the debug button, and shows the installed version name. A failed version lookup
 * is reported to Crashlytics, and the version text then keeps whatever the layout sets.
 */
package slim.women.fitness.workout;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import slim.women.fitness.workout.util.AppUtils;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.color_status_purple));
        }
        setupTitleBar();


        findViewById(R.id.about_us_policy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://sites.google.com/view/example-privacy-policy";
                AppUtils.tryLaunchIntent(AboutUsActivity.this, Intent.ACTION_VIEW, url, null);

            }
        });

        findViewById(R.id.about_us_rate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a market URI and a web URL are built from this package name;
                // AppUtils.openStore decides which one is launched.
                String uri = "market://details?id=" + getPackageName();
                String webUri = "https://play.google.com/store/apps/details?id=" + getPackageName();
                AppUtils.openStore(AboutUsActivity.this, uri, webUri);
            }
        });
        // The debug entry exists in the layout but is always hidden on this screen.
        hideDebugButton();
        try {
            // Querying this app's own package with flags 0 is enough to read versionName.
            // NameNotFoundException is checked, so it must be caught even though the package is
            // this app's.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView versionTv = (TextView) findViewById(R.id.about_us_version);
            versionTv.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void setupTitleBar() {
        View arrow = findViewById(R.id.title_bar_arrow);
        TextView title = (TextView) findViewById(R.id.title_bar_text);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        title.setText(getString(R.string.nav_about));
    }

    private void hideDebugButton() {
        findViewById(R.id.about_us_debug).setVisibility(View.GONE);
    }
}
