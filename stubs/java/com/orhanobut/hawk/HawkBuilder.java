// Stands for Hawk 1.x's HawkBuilder (+ EncryptionMethod) (com.orhanobut:hawk 1.x, not on Central).
package com.orhanobut.hawk;

import android.content.Context;

public class HawkBuilder {
    public enum EncryptionMethod { HIGHEST, MEDIUM, NO_ENCRYPTION }

    private final Context context;
    private Storage storage;
    private EncryptionMethod encryptionMethod = EncryptionMethod.MEDIUM;

    HawkBuilder(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public static Storage newSharedPrefStorage(Context context) { return new SharedPrefStorage(context.getSharedPreferences("HAWK", Context.MODE_PRIVATE)); }

    public HawkBuilder setStorage(Storage storage) { this.storage = storage; return this; }
    /**
     * The method is only stored and returned by getEncryptionMethod, and build() ignores it,
     * whereas Hawk 1.x encrypts values by the chosen method.
     */
    public HawkBuilder setEncryptionMethod(EncryptionMethod method) { encryptionMethod = method; return this; }
    public EncryptionMethod getEncryptionMethod() { return encryptionMethod; }

    public void build() { Hawk.storage = storage != null ? storage : newSharedPrefStorage(context); }
}
