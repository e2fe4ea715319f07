// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). No server:
// it keeps the defaults, fetch() answers with an already completed Task and activateFetched() applies
// the fetched set (empty, since nothing is fetched) over the defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();
    private Map<String, Object> fetched;
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    public Task<Void> fetch() {
        fetched = new HashMap<>();
        return Tasks.forResult(null);
    }

    /**
     * Returns false when there is no fetched set waiting to be applied.
     */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        values.putAll(fetched);
        fetched = null;
        return true;
    }
}
