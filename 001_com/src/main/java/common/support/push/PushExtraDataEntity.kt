/*
 * Holds the custom JSON data of a push message. PushHandleUtils parses it with Gson, sends it as
 * the "pushMsg" intent extra through the parcel methods below, and copies its tracking fields into
 * click events.
 */
package common.support.push

import android.os.Parcel
import android.os.Parcelable

/**
 * 推送消息附加数据
 */
class PushExtraDataEntity() : Parcelable {

    /**
     * Gson maps JSON keys to these field names directly, so renaming a field changes which key it
     * reads. Absent keys keep these defaults, with from defaulting to "1".
     */
    var type: String? = ""
    var url: String? = ""
    var action: String? = ""
    var from: String? = "1"
    var taskid: String? = ""
    var openpage: String? = ""
    var utm_campaign: String? = ""
    var pigJumpUrl: String? = ""
    var happyJumpUrl: String? = ""
    var MoneyJumpUrl: String? = ""
    var LittleMoneyJumpUrl: String? = ""
    var title: String? = ""
    var content: String? = ""

    /**
     * This reads thirteen strings in exactly the order that writeToParcel writes them. Adding,
     * removing or reordering a field must change both methods together.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        url = parcel.readString()
        action = parcel.readString()
        from = parcel.readString()
        taskid = parcel.readString()
        openpage = parcel.readString()
        utm_campaign = parcel.readString()
        pigJumpUrl = parcel.readString()
        happyJumpUrl = parcel.readString()
        MoneyJumpUrl = parcel.readString()
        LittleMoneyJumpUrl = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
    }

    /**
     * Writes all thirteen fields as strings, so null values come back as null when read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(url)
        parcel.writeString(action)
        parcel.writeString(from)
        parcel.writeString(taskid)
        parcel.writeString(openpage)
        parcel.writeString(utm_campaign)
        parcel.writeString(pigJumpUrl)
        parcel.writeString(happyJumpUrl)
        parcel.writeString(MoneyJumpUrl)
        parcel.writeString(LittleMoneyJumpUrl)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it as the static CREATOR field of this
     * class.
     */
    companion object CREATOR : Parcelable.Creator<PushExtraDataEntity> {
        override fun createFromParcel(parcel: Parcel): PushExtraDataEntity {
            return PushExtraDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<PushExtraDataEntity?> {
            return arrayOfNulls(size)
        }
    }

}
