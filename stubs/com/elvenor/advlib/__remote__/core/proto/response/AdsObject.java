// Stand-in for the CPC ad SDK's ad answer (com.elvenor.advlib.__remote__.core.proto.response):
// one ad as the SDK's server sent it. The app only passes it through the player.
package com.elvenor.advlib.__remote__.core.proto.response;

public class AdsObject {
}
