package sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences file (the one DeviceUtils reads and writes), opened once. */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("Torsavel_SP", Context.MODE_PRIVATE);
    }
}
