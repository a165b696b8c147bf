/*
 * Holds one recognized text line so it can be passed between Android components as a Parcelable.
 * It stores its position and size in two coordinate sets, the recognized text and its translation,
 * two colors, four two-int points, and a checked flag that starts true. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them. Any field added to one must be
 * added to the other at the same position.
 */
package com.jalretec.translate.ocr.bean

import android.os.Parcel
import android.os.Parcelable

class OcrWordsLineBean() : Parcelable {
    var left: Int = 0
    var top: Int = 0
    var relativeLeft: Int = 0
    var relativeTop: Int = 0
    var width: Int = 0
    var height: Int = 0
    var texts: String? = null
    var trans: String? = null
    var backgroundColor: Int = 0
    var wordsColor: Int = 0
    /**
     * readIntArray fills these existing arrays in place and fails if the parcelled length differs,
     * so each point must still hold exactly two ints when written.
     */
    var point1 = IntArray(2)
    var point2 = IntArray(2)
    var point3 = IntArray(2)
    var point4 = IntArray(2)
    var checked: Boolean = true

    constructor(parcel: Parcel) : this() {
        left = parcel.readInt()
        top = parcel.readInt()
        relativeLeft = parcel.readInt()
        relativeTop = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        texts = parcel.readString()
        trans = parcel.readString()
        backgroundColor = parcel.readInt()
        wordsColor = parcel.readInt()
        // checked travels as a single byte, 1 for true and 0 for false.
        checked = parcel.readByte() != 0.toByte()
        parcel.readIntArray(point1)
        parcel.readIntArray(point2)
        parcel.readIntArray(point3)
        parcel.readIntArray(point4)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(left)
        parcel.writeInt(top)
        parcel.writeInt(relativeLeft)
        parcel.writeInt(relativeTop)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(texts)
        parcel.writeString(trans)
        parcel.writeInt(backgroundColor)
        parcel.writeInt(wordsColor)
        parcel.writeByte(if (checked) 1 else 0)
        parcel.writeIntArray(point1)
        parcel.writeIntArray(point2)
        parcel.writeIntArray(point3)
        parcel.writeIntArray(point4)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OcrWordsLineBean> {
        override fun createFromParcel(parcel: Parcel): OcrWordsLineBean {
            return OcrWordsLineBean(parcel)
        }

        override fun newArray(size: Int): Array<OcrWordsLineBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only texts, trans and backgroundColor appear here.
     */
    override fun toString(): String {
        return "OcrWordsLineBean{" +
                "texts='" + texts + '\'' +
                ", trans='" + trans + '\'' +
                ", backgroundColor=" + backgroundColor +
                '}'
    }
}
