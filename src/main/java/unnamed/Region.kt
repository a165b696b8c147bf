/*
 * Adds set-style operators to android.graphics.Region, each returning a new Region so the receiver
 * is left unchanged. Intersection, difference, union and xor map to the matching Region.Op. The
 * two iteration helpers walk the rectangles a RegionIterator yields.
 */
package unnamed

import android.graphics.Point
import android.graphics.Rect
import android.graphics.Region
import android.graphics.RegionIterator

fun Region.and(r: Rect): Region = Region(this).apply { op(r, Region.Op.INTERSECT) }
    
fun Region.and(r: Region): Region = Region(this).apply { op(r, Region.Op.INTERSECT) }
    
operator fun Region.contains(p: Point): Boolean = contains(p.x, p.y)
    
fun Region.forEach(action: (rect: Rect) -> Unit) {
    val iterator = RegionIterator(this)
    while (true) {
        // A fresh Rect per step lets action keep the rectangle it receives.
        val r = Rect()
        if (!iterator.next(r)) {
            return
        }
        action(r)
    }
}

operator fun Region.iterator(): Iterator<Rect> = object : Iterator<Rect> {
    private val iterator = RegionIterator(this@iterator)
    private val rect = Rect()
    // Reads one rectangle ahead, so hasNext only reports whether that read succeeded. next hands
    // out a copy because rect is refilled.
    private var ready = iterator.next(rect)

    override fun next(): Rect {
        if (!ready) throw IndexOutOfBoundsException()
        val result = Rect(rect)
        ready = iterator.next(rect)
        return result
    }

    override fun hasNext() = ready
}

operator fun Region.minus(r: Rect): Region = Region(this).apply { op(r, Region.Op.DIFFERENCE) }
    
operator fun Region.minus(r: Region): Region = Region(this).apply { op(r, Region.Op.DIFFERENCE) }
    
/**
 * Takes the complement within the bounding box. Rectangles (0,0,10,10) and (20,0,30,10) have
 * bounds (0,0,30,10), which leaves (10,0,20,10).
 */
operator fun Region.not(): Region = Region(bounds).apply { op(this@not, Region.Op.DIFFERENCE) }

fun Region.or(r: Rect): Region = Region(this).apply { union(r) }

fun Region.or(r: Region): Region = Region(this).apply { op(r, Region.Op.UNION) }

operator fun Region.plus(r: Rect): Region = Region(this).apply { union(r) }
    
operator fun Region.plus(r: Region): Region = Region(this).apply { op(r, Region.Op.UNION) }
    
/**
 * Gives the same bounds-minus-region result as not().
 */
operator fun Region.unaryMinus(): Region = Region(bounds).apply { op(this@unaryMinus, Region.Op.DIFFERENCE) }

fun Region.xor(r: Rect): Region = Region(this).apply { op(r, Region.Op.XOR) }
    
fun Region.xor(r: Region): Region = Region(this).apply { op(r, Region.Op.XOR) }
