/*
 * Callback LocationHelper uses for each startLocation answer, cached or fresh.
 */
package common.support.location;

import common.support.location.bean.Location;

/**
 * Gets the device's place; null when none could be found.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
