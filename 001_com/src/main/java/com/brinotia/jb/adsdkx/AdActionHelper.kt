package com.brinotia.jb.adsdkx

/**
 * Declared internal, so it can be referenced only from within this module.
 */
internal object AdActionHelper
