// Stand-in for the CPC ad SDK (com.elvenor.advlib.core): a banner's ad request, made by
// ICliFactory.getADRequest and handed to an ADBanner.
package com.elvenor.advlib.core;

public class AdRequest {
}
