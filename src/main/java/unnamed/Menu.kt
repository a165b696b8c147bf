/*
 * Adds collection-style operators to an Android Menu, all driven by positions 0 until size().
 * Lookup and contains walk the items linearly. The iterator rereads size() on every hasNext, so it
 * keeps up with removals made through it.
 */
package unnamed

import android.view.Menu
import android.view.MenuItem

operator fun Menu.contains(item: MenuItem): Boolean {
    for (index in 0 until size()) {
        if (getItem(index) == item) {
            return true
        }
    }
    return false
}

inline infix fun Menu.forEach(action: (item: MenuItem) -> Unit) {
    for (index in 0 until size()) {
        action(getItem(index))
    }
}

inline infix fun Menu.forEachIndexed(action: (index: Int, item: MenuItem) -> Unit) {
    for (index in 0 until size()) {
        action(index, getItem(index))
    }
}

operator fun Menu.get(index: Int): MenuItem {
    return getItem(index)
}

/**
 * Each traversal of the sequence calls iterator() again, so it restarts from position 0.
 */
fun Menu.children(): Sequence<MenuItem> = Sequence { iterator() }

val Menu.size: Int
    get() = size()

val Menu.isEmpty: Boolean get() = size() == 0

val Menu.isNotEmpty: Boolean get() = size() != 0

operator fun Menu.iterator(): MutableIterator<MenuItem> = object : MutableIterator<MenuItem> {
    private var index = 0

    override fun next(): MenuItem {
        return getItem(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun hasNext(): Boolean {
        return index < size()
    }

    override fun remove() {
        // After next() returned position i, index is i + 1. Stepping back to i removes that item
        // and makes the following item, which shifts into position i, the next result.
        val indexToRemove = --index
        // removeItem expects an item id, not a position
        removeItem(getItem(indexToRemove).itemId)
    }
}

@Suppress("NOTHING_TO_INLINE")
inline operator fun Menu.minusAssign(item: MenuItem) {
    removeItem(item.itemId)
}
