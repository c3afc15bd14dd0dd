/*
 * Parcelable, Jackson-mapped model of a shop tile holding three int resource ids and a URL.
 * writeToParcel writes the three ints and then the URL. The file-private parseFromParcel reads
 * them back in that same order when the Creator rebuilds a tile.
 */
package nz.co.quanelin.twodegrees.models.view

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class ShopTile(
        @JsonProperty("title") val titleRes: Int,
        @JsonProperty("body") val bodyRes: Int,
        @JsonProperty("image") val imageRes: Int,
        @JsonProperty("shopUrl") val url: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(titleRes)
            writeInt(bodyRes)
            writeInt(imageRes)
            writeString(url)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopTile> = ShopTile.Creator()
    }

    class Creator : Parcelable.Creator<ShopTile> {
        override fun newArray(size: Int): Array<ShopTile?> {
            return newShopTileArray(size)
        }

        override fun createFromParcel(parcel: Parcel): ShopTile {
            return parseFromParcel(parcel)
        }
    }

}

private fun newShopTileArray(size: Int): Array<ShopTile?>
        = arrayOfNulls(size)

/**
 * Arguments are read left to right, matching the title, body, image and URL write order. The `!!`
 * throws if the parcel holds a null string where the URL is expected.
 */
private fun parseFromParcel(parcel: Parcel): ShopTile {
    return parcel.let {
        it.run {
            ShopTile(readInt(), readInt(), readInt(), readString()!!)
        }
    }
}
