// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the bidding details of a loaded ad
// ("convertorName" = winning source, "dspSlotid" = its slot id).
package com.elvenor.advlib.core;

import android.os.Bundle;

public class ICliBundle {
    public Bundle tbundle = new Bundle();
}
