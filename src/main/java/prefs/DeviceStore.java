/*
 * Adds no behaviour; the constructor only passes the context on.
 */
package prefs;

import android.content.Context;

/** storage.DeviceStore under the name that some screens import. */
public class DeviceStore extends storage.DeviceStore {

    public DeviceStore(Context context) {
        super(context);
    }
}
