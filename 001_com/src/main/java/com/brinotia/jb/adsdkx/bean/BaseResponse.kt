/*
 * Base for response beans: an error code, 0 by default, that only subclasses can set.
 */
package com.brinotia.jb.adsdkx.bean

open class BaseResponse {
    var errorCode = 0
        protected set
}
