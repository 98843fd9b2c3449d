/*
 * Holds the settings of one ad request. The constructor is private, so instances come from
 * Builder. Each Builder setter stores one value and returns the same Builder for chaining, and
 * build copies every stored value into a new slot. Values never set keep their defaults: 0 for
 * numbers and empty text for strings. The fields stay public and mutable after build.
 */
package com.qualavel.adlib.apiad.adsdkx.config

import com.qualavel.adlib.apiad.adsdkx.AdXChannel

class AdParameterSlot private constructor() {
    /**
     * Expected to hold one of the AdXChannel codes. The annotation is source-only, so any Int is
     * accepted.
     */
    @AdXChannel
    @JvmField
    var adChannelType : Int = 0

    @JvmField
    var adType : Int = 0

    @JvmField
    var adHeight: Int = 0

    @JvmField
    var adWidth: Int = 0

    @JvmField
    var adPlaceId: String? = ""

    @JvmField
    var dspAppCode: String? = ""

    @JvmField
    var adUrl: String? = ""//url广告需要URL地址

    /**
     * Prints only width, height and place id, for example
     * AdParameterSlot{adWidth:640;adHeight:100;adPlaceId:abc}.
     */
    override fun toString(): String {
        return "AdParameterSlot{" +
                "adWidth:" + adWidth +
                ";adHeight:" + adHeight +
                ";adPlaceId:" + adPlaceId +
                '}'.toString()
    }

    class Builder {

        private var adWidth: Int = 0
        private var adHeight: Int = 0
        private var adPlaceId: String? = ""
        @AdXChannel
        private var adChannelType: Int = 0
        private var dspAppCode: String? = ""
        private var adType : Int = 0
        private var adUrl: String? = ""//url广告需要URL地址

        fun setAdHeight(adHeight: Int): Builder {
            this.adHeight = adHeight
            return this
        }

        fun setAdWidth(adWidth: Int): Builder {
            this.adWidth = adWidth
            return this
        }

        fun setAdPlaceId(adPlaceId: String): Builder {
            this.adPlaceId = adPlaceId
            return this
        }

        fun setAdChannelType(adChannelType : Int): Builder {
            this.adChannelType = adChannelType
            return this
        }

        fun setAdType(adType: Int): Builder {
            this.adType = adType
            return this
        }

        fun setDspAppCode(appCode: String): Builder {
            dspAppCode = appCode
            return this
        }

        fun setAdUrl(adUrl: String): Builder {
            this.adUrl = adUrl
            return this
        }

        fun build(): AdParameterSlot {
            val slot = AdParameterSlot()
            slot.adWidth = adWidth
            slot.adHeight = adHeight
            slot.adPlaceId = adPlaceId
            slot.adChannelType = adChannelType
            slot.adType = adType
            slot.adUrl = adUrl
            slot.dspAppCode = dspAppCode
            return slot
        }
    }

}
