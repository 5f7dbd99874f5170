/*
 * An image record that Gson fills from JSON and Android passes between components as a Parcel.
 * writeToParcel and ImageEntityCreator must handle the same four strings in the same order,
 * because a Parcel holds values by position rather than by name.
 */
package com.daltato.data.net.media

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImageEntity(
        val uuid: String? = null,
        @SerializedName(value = "httpurl", alternate = ["image_url"]) val image_url: String? = null,
        val originalImageUrl: String? = null,

        val originalPath: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(uuid)
        out.writeString(image_url)
        out.writeString(originalImageUrl)
        out.writeString(originalPath)

    }


    companion object {
        /**
         * Android looks up CREATOR as a static field when it unparcels an object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ImageEntity> = ImageEntityCreator()
    }

    class ImageEntityCreator : Parcelable.Creator<ImageEntity> {
        override fun createFromParcel(source: Parcel): ImageEntity {
            return ImageEntity(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
            )
        }

        override fun newArray(size: Int): Array<ImageEntity?> {
            return arrayOfNulls(size)
        }
    }
}
