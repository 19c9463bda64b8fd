/* Stand-in for play-services-tagmanager, which no registry serves: the interface of a GTM custom tag class. */
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomTagProvider {
    void execute(Map<String, Object> parameters);
}
