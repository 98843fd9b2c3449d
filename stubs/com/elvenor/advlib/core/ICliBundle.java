// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): the bidding details of a loaded ad
// ("convertorName" = winning source, "dspSlotid" = its slot id); lastError is null when it holds
// an ad.
package com.elvenor.advlib.core;

import android.os.Bundle;

public class ICliBundle {
    public Bundle tbundle = new Bundle();
    public String lastError;
}
