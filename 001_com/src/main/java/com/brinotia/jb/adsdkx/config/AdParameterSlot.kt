/*
 * Describes one ad slot: its size, placement id, channel type, ad type and url. Outside code
 * cannot call the constructor, so slots come from the nested Builder. The Builder stages each
 * value and build copies them all onto a new slot.
 */
package com.brinotia.jb.adsdkx.config

class AdParameterSlot private constructor() {

    @JvmField
    var adHeight = 0

    @JvmField
    var adWidth = 0

    @JvmField
    var adPlaceId: String = ""

    // adx or custom own
    @JvmField
    var adChannelType = 0

    @JvmField
    var adType = 0

    @JvmField
    var adUrl: String = ""

    /**
     * Prints only width, height and place id; channel type, ad type and url are left out.
     */
    override fun toString(): String {
        return "AdParameterSlot{" +
                "adWidth:" + adWidth +
                ";adHeight:" + adHeight +
                ";adPlaceId:" + adPlaceId +
                '}'
    }

    class Builder {
        private var adWidth = 0
        private var adHeight = 0
        private var adPlaceId: String = ""
        private var adChannelType = 0
        private var adType = 0
        private var adUrl: String = ""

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

        fun setAdChannelType(adChannelType: Int): Builder {
            this.adChannelType = adChannelType
            return this
        }

        fun setAdType(adType: Int): Builder {
            this.adType = adType
            return this
        }

        fun setAdUrl(adUrl: String): Builder {
            this.adUrl = adUrl
            return this
        }

        /**
         * Each call makes a new slot, so one Builder can produce several independent slots. Any
         * value never set keeps its default of 0 or an empty string.
         */
        fun build(): AdParameterSlot {
            val adParameterSlot = AdParameterSlot()
            adParameterSlot.adWidth = adWidth
            adParameterSlot.adHeight = adHeight
            adParameterSlot.adPlaceId = adPlaceId
            adParameterSlot.adChannelType = adChannelType
            adParameterSlot.adType = adType
            adParameterSlot.adUrl = adUrl
            return adParameterSlot
        }
    }
}
