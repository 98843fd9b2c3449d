package com.qualavel.adlib.apiad.adsdkx

/**
 * An empty internal singleton with no members and no behavior.
 */
internal object AdActionHelper
