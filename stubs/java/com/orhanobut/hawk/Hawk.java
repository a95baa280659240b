// Stands for Hawk 1.x's Hawk (com.orhanobut:hawk; Central has only 2.x, whose builder differs): a key-value store
// over the storage chosen in HawkBuilder; values are kept as strings (no encryption in this stand-in).
package com.orhanobut.hawk;

import android.content.Context;

public final class Hawk {
    static Storage storage;

    private Hawk() {}

    public static HawkBuilder init(Context context) { return new HawkBuilder(context); }
}
