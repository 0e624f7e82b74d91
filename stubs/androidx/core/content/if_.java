// Stand-in for the obfuscated androidx.core.content.if_ (ContextCompat under another name, in no library): hands on to androidx's ContextCompat.
package androidx.core.content;

import android.content.Context;

public final class if_ {

    private if_() {
    }

    /** Whether the permission is granted to this process, as ContextCompat.checkSelfPermission. */
    public static int στοv(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
