// Stand-in for the maker's small HTTP library (com.brinotia.lib.simplehttp): which platform
// environment the maker's components talk to.
package com.brinotia.lib.simplehttp.appplatform;

public enum AppPlatformEnvironment {
    ONLINE
}
