/*
 * Parcelable form of a full push payload. PushHandleUtils.handlePush(String) parses it with Gson
 * and then forwards its extraData for the jump.
 */
package common.support.push

import android.os.Parcel
import android.os.Parcelable

class PushEntity() : Parcelable {

    /**
     * For keys absent from the JSON, these defaults survive Gson parsing because the no-argument
     * constructor runs first. Explicit JSON nulls and null parcel strings replace them, hence the
     * nullable types.
     */
    var os: String? = ""
    var appVersion: String? = ""
    var msgTitle: String? = ""
    var msgContent: String? = ""
    var openType: String? = "1"
    var extraData: PushExtraDataEntity? = null

    constructor(parcel: Parcel) : this() {
        os = parcel.readString()
        appVersion = parcel.readString()
        msgTitle = parcel.readString()
        msgContent = parcel.readString()
        openType = parcel.readString()
        // Fields are read in the order writeToParcel writes them; the nested entity is loaded with
        // its own class loader.
        extraData = parcel.readParcelable(PushExtraDataEntity::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(os)
        parcel.writeString(appVersion)
        parcel.writeString(msgTitle)
        parcel.writeString(msgContent)
        parcel.writeString(openType)
        parcel.writeParcelable(extraData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushEntity> {
        override fun createFromParcel(parcel: Parcel): PushEntity {
            return PushEntity(parcel)
        }

        override fun newArray(size: Int): Array<PushEntity?> {
            return arrayOfNulls(size)
        }
    }

}
