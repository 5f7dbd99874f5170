/*
 * Holds an industry and an ordered list of occIds that can travel in a Parcel or through Java
 * serialization. writeToParcel and the CREATOR must handle the same fields in the same order: the
 * industry string first, then the string list. equals and hashCode are written by hand and depend
 * only on industry and occIds, so equal objects get equal hashes.
 */
package com.daltato.data.net.daltato

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@SuppressLint("ParcelCreator")
@Keep
data class OccUpdateV2(
        val industry: String?,
        val occIds: List<String>

) : Parcelable, Serializable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OccUpdateV2> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OccUpdateV2> {
        override fun createFromParcel(parcel: Parcel): OccUpdateV2 {
            // Reads in the order writeToParcel wrote: the industry first, then the list.
            val industry = parcel.readString()
            val occIds = parcel.createStringArrayList()
            return OccUpdateV2(industry, occIds)

        }

        override fun newArray(size: Int): Array<OccUpdateV2?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun equals(other: Any?): Boolean {
        // This starts true only for the same instance, but every later branch overwrites it, so
        // identity alone never decides the result.
        var ret = other === this
        if (other == null) {
            ret = false
        }
        if (other is OccUpdateV2) {
            val v: OccUpdateV2 = other
            if (v.industry != this.industry) {
                return false
            }
            // A size mismatch fails before the element loop, which relies on equal sizes to index
            // both lists.
            if (v.occIds.isEmpty() && this.occIds.isEmpty()) {
                ret = true
            } else if (v.occIds.size != this.occIds.size) {
                ret = false
            } else {
                ret = occIdsEquals(this.occIds, v.occIds)
            }
        } else {
            ret = false
        }
        return ret
    }

    override fun hashCode(): Int {
        // Example: a null industry with [a] hashes as the list alone, while "x" with [a] adds both
        // hashes.
        return if (industry.isNullOrEmpty()) {
            occIds.hashCode()
        } else {
            if (occIds.isEmpty()) {
                industry.hashCode()
            } else {
                industry.hashCode() + occIds.hashCode()
            }
        }
    }


    /**
     * Compares position by position, so the same ids in a different order are unequal.
     */
    private fun occIdsEquals(occIds1: List<String>, occIds2: List<String>): Boolean {
        var ret = true
        for (i in 0 until occIds1.size) {
            if (occIds1[i] != occIds2[i]) {
                ret = false
                break
            }
        }
        return ret
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(industry)
        out.writeStringList(occIds)
    }

    override fun toString(): String {
        return "OccUpdateV2(industry=$industry, occIds=$occIds)"
    }
}
