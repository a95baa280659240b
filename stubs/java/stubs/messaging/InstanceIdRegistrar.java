// Stands for the device's push registration (Google Play services' instance ID service behind Firebase Cloud
// Messaging, which this host lacks): a Firebase component, listed in the manifest's ComponentDiscoveryService, that
// hands the served FirebaseMessaging its FirebaseInstanceIdInternal, so FirebaseMessaging.getToken() answers with
// this install's token. The token is made once per install (random), kept in the app's preferences and made anew
// after deleteToken; nothing is sent anywhere.
package stubs.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstanceIdRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(Component.builder(FirebaseInstanceIdInternal.class)
                .add(Dependency.required(Context.class))
                .factory(container -> new LocalInstanceId(container.get(Context.class)))
                .build());
    }
}

class LocalInstanceId implements FirebaseInstanceIdInternal {
    private final SharedPreferences preferences;
    private final List<NewTokenListener> listeners = new CopyOnWriteArrayList<>();

    LocalInstanceId(Context context) {
        preferences = context.getSharedPreferences("stubs.messaging.instance_id", Context.MODE_PRIVATE);
    }

    private synchronized String stored(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, value).commit();
            if (key.equals("token")) for (NewTokenListener l : listeners) l.onNewToken(value);
        }
        return value;
    }

    @Override public String getId() { return stored("id"); }
    @Override public String getToken() { return stored("token"); }
    @Override public Task<String> getTokenTask() { return Tasks.forResult(getToken()); }
    @Override public synchronized void deleteToken(String senderId, String scope) { preferences.edit().remove("token").commit(); }
    @Override public void addNewTokenListener(NewTokenListener listener) { listeners.add(listener); }
}
