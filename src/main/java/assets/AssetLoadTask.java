/*
 * Opens the named asset through the Android context, wraps it in a StreamProvider and registers
 * that provider with ProviderRegistry; an IOException becomes an IllegalStateException.
 */
package assets;

import initialization.Initializer;
import initialization.ProviderRegistry;
import initialization.StreamProvider;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

final class AssetLoadTask extends Initializer {

    private final Context context;
    private final String assetName;

    AssetLoadTask(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    protected void load() {
        InputStream inputStream = null;
        StreamProvider provider;
        try {
            inputStream = context.getAssets().open(assetName);
            provider = new StreamProvider(inputStream);
        } catch (IOException e) {
            throw new IllegalStateException(assetName + " missing from assets", e);
        } finally {
            // The stream is closed whether or not the provider was built, and a failure to close
            // is ignored so it cannot hide the original exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
        }
        ProviderRegistry.register(provider);
    }

}
