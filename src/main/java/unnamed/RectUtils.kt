/*
 * Extension functions and operators on Rect and RectF for scaling, conversion, region set
 * operations, intersection, union, offsetting and destructuring. Each one except transform copies
 * the receiver before changing it, so the caller's rectangle is left as it was. transform writes
 * into its receiver instead. Float rectangles are turned into Rects with roundOut, which floors
 * left and top and ceils right and bottom. The integer rectangle therefore encloses the float one
 * before any region operation.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region

/** 矩形扩大 */
fun Rect.scaleRect(factor: Int): Rect = Rect(this).apply {
    // 将矩形各边坐标乘以 factor
    top *= factor
    // Every edge is multiplied about the origin, not the centre, so the rectangle moves as well as
    // grows: Rect(1,2,3,4) with factor 2 becomes (2,4,6,8).
    left *= factor
    right *= factor
    bottom *= factor
}

/** 矩形扩大 */
fun RectF.scaleRectF(factor: Float): RectF = RectF(this).apply {
    top *= factor
    left *= factor
    right *= factor
    bottom *= factor
}

/** 矩形扩大 */
fun RectF.scaleRectFInt(factor: Int): RectF = RectF(this).apply {
    // The Int factor is applied to float edges, giving the same result as scaleRectF with that
    // value as a Float.
    top *= factor
    left *= factor
    right *= factor
    bottom *= factor
}

/** 浮点矩形转为矩形 */
fun RectF.toRect(): Rect = Rect().also {
    // Example: RectF(0.2, 0.7, 3.1, 4.0) rounds out to Rect(0, 0, 4, 4).
    this@toRect.roundOut(it) // 取舍后保存到rect中
}

/** 矩形转为浮点矩形 */
fun Rect.toRectF(): RectF = RectF(this)

/** 矩形转为区域 */
fun Rect.toRegion(): Region = Region(this)

/** 浮点矩形转为区域 */
fun RectF.toRegionFromRectF(): Region {
    val rect = Rect()
    roundOut(rect) // 取舍后保存到rect中
    return Region(rect)
}

/** 将 RectF 进行矩阵变换，直接修改并返回自身 */
fun RectF.transform(m: Matrix): RectF {
    // mapRect replaces the rect with the bounds of its four mapped corners, so a rotation gives a
    // larger axis-aligned box.
    m.mapRect(this)
    return this
}

/** 计算差异（对称差分） */
fun Rect.xorRect(r: Rect): Region {
    val region = Region(this)
    // XOR keeps only the area covered by exactly one rectangle, which can be non-rectangular,
    // hence the Region result.
    region.op(r, Region.Op.XOR)
    return region
}

/** 计算差异（对称差分）（浮点数） */
fun RectF.xorRectF(r: RectF): Region {
    // 将浮点数矩形转换为矩形
    val rect = Rect().also {
        roundOut(it)
    }
    // 将浮点数矩形 r 转换为 Rect
    val rect2 = Rect().also {
        r.roundOut(it)
    }
    return Region(rect).apply { op(rect2, Region.Op.XOR) }
}

/** 返回两个矩形的公共矩形 */
@SuppressLint("CheckResult") // 忽略 intersect 的返回值
fun Rect.intersectRect(r: Rect): Rect {
    val result = Rect(this)
    // When the rectangles do not overlap, intersect leaves result unchanged, so the returned value
    // is then a copy of the receiver.
    result.intersect(r)  // 取交集
    return result
}

/** 返回两个矩形的公共矩形 */
@SuppressLint("CheckResult") // 忽略 intersect 的返回值
fun RectF.intersectRectF(r: RectF): RectF {
    val result = RectF(this)
    result.intersect(r)  // 取交集
    return result
}

/** 获取 RectF 左边坐标值 */
operator fun RectF.component1(): Float = left

/** 获取 Rect 左边坐标值 */
operator fun Rect.component1(): Int = left

/** 获取 RectF 上边坐标值 */
operator fun RectF.component2(): Float = top

/** 获取 Rect 上边坐标值 */
operator fun Rect.component2(): Int = top

/** 获取 RectF 右边坐标值 */
operator fun RectF.component3(): Float = right

/** 获取 Rect 右边坐标值 */
operator fun Rect.component3(): Int = right

/** 获取 RectF 下边坐标值 */
operator fun RectF.component4(): Float = bottom

/** 获取 Rect 下边坐标值 */
operator fun Rect.component4(): Int = bottom

/** 判断矩形[Rect]中是否包含给定点[Point] */
operator fun Rect.contains(p: Point): Boolean = contains(p.x, p.y)

/** 判断浮点矩形[RectF]中是否包含给定点[PointF] */
operator fun RectF.contains(p: PointF): Boolean = contains(p.x, p.y)

/** 将矩形偏移 */
operator fun Rect.minus(xy: Int): Rect = Rect(this).apply { offset(-xy, -xy) }

/** 将矩形偏移 */
operator fun Rect.minus(xy: Point): Rect = Rect(this).apply { offset(-xy.x, -xy.y) }

/** 将矩形偏移 */
operator fun RectF.minus(xy: Float): RectF = RectF(this).apply { offset(-xy, -xy) }

/** 将矩形偏移 */
operator fun RectF.minus(xy: PointF): RectF = RectF(this).apply { offset(-xy.x, -xy.y) }

/** 从中减去一个矩形，当两个矩形相交时，剩余的数据将返回  非公共区域 */
operator fun Rect.minus(r: Rect): Region {
    val region = Region(this)
    // DIFFERENCE keeps the parts of this not covered by r: (0,0,10,10) minus (5,0,15,10) leaves
    // (0,0,5,10).
    region.op(r, Region.Op.DIFFERENCE)
    return region
}

/** 从中减去一个矩形，当两个矩形相交时，剩余的数据将返回  非公共区域 */
operator fun RectF.minus(r: RectF): Region {
    // 将浮点数矩形转换为 Rect
    val rect = Rect().also {
        roundOut(it)
    }
    // 将浮点数矩形 r 转换为 Rect
    val rect2 = Rect().also {
        r.roundOut(it)
    }
    return Region(rect).apply { op(rect2, Region.Op.DIFFERENCE) }
}

/** 形成包含两个矩形的最小矩形 */
fun Rect.unionRect(r: Rect): Rect = Rect(this).apply {
    // An empty r leaves the copy unchanged, and an empty receiver takes r's bounds.
    union(r)
}

/** 形成包含两个矩形的最小矩形 */
fun RectF.unionRectF(r: RectF): RectF = RectF(this).apply {
    union(r)
}

/** 形成连接两个矩形的最小且最大的所有点的矩形 */
operator fun Rect.plus(r: Rect): Rect = Rect(this).apply {
    // Works like unionRect and also covers any gap between the two: (0,0,2,2) + (5,5,6,6) gives
    // (0,0,6,6).
    union(r)
}

/** 形成连接两个矩形的最小且最大的所有点的矩形 */
operator fun RectF.plus(r: RectF): RectF = RectF(this).apply {
    union(r)
}

/** 将矩形偏移 */
operator fun Rect.plus(xy: Int): Rect = Rect(this).apply { offset(xy, xy) }

/** 将矩形偏移 */
operator fun Rect.plus(xy: Point): Rect = Rect(this).apply { offset(xy.x, xy.y) }

/** 将矩形偏移 */
operator fun RectF.plus(xy: Float): RectF = RectF(this).apply { offset(xy, xy) }

/** 将矩形偏移 */
operator fun RectF.plus(xy: PointF): RectF = RectF(this).apply { offset(xy.x, xy.y) }
