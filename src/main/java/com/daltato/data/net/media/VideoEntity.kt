/*
 * A video record that Gson fills from JSON and Android carries between components in a Parcel.
 * Three fields also accept a shorter alternate JSON key. writeToParcel and VideoEntityCreator form
 * a pair: nine strings go out and come back in one fixed order. Adding or moving a field therefore
 * means editing the constructor, the writes and the reads together.
 */
package com.daltato.data.net.media

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VideoEntity(
        val uuid: String? = null,
        val video_id: String? = null,
        @SerializedName(value = "video_url", alternate = ["video"]) val video_url: String? = null,
        @SerializedName(value = "video_cover_url", alternate = ["cover"]) val video_cover_url: String? = null,
        @SerializedName(value = "video_duration", alternate = ["duration"]) val video_duration: String? = null,

        val uploadSource: String? = null,
        val watermarkUrl: String? = null,

        val videoRelativePath: String? = null,
        val videoCoverRelativePath: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Null fields are written as null strings and read back as null, so each nullable field
     * survives the round trip.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(uuid)
        out.writeString(video_id)
        out.writeString(video_url)
        out.writeString(video_cover_url)
        out.writeString(video_duration)
        out.writeString(uploadSource)
        out.writeString(watermarkUrl)
        out.writeString(videoRelativePath)
        out.writeString(videoCoverRelativePath)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoEntity> = VideoEntityCreator()
    }

    class VideoEntityCreator : Parcelable.Creator<VideoEntity> {
        override fun createFromParcel(source: Parcel): VideoEntity {
            // Arguments are positional, so the nth readString fills the nth constructor parameter,
            // and swapping two writes would silently swap their values.
            return VideoEntity(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
            )
        }

        override fun newArray(size: Int): Array<VideoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
