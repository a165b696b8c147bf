/*
 * Shows languages in a RecyclerView with a letter header above each run of items that share a
 * letter, and also serves a fast-scroll section index over the same list. setItems replaces the
 * whole list and redraws every row. getSections rebuilds the section letters, the first position
 * of each letter and a section map, which getPositionForSection then reads, so getSections must
 * run before any position lookup. A click on a row's name passes the item at that row to the
 * listener.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalretec.translate.R
import com.jalretec.translate.http.model.LanguageBean

class LanguageIndexAdapter(
    private val listener: OnLanguageClickListener
) : RecyclerView.Adapter<LanguageIndexAdapter.LanguageViewHolder>(), SectionIndexer {

    private val sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    private var sectionsTranslator = HashMap<Int, Int>()
    private var sectionPositions: ArrayList<Int>? = null
    private var items: List<LanguageBean> = ArrayList()

    fun setItems(newItems: List<LanguageBean>) {
        this.items = newItems
        notifyDataSetChanged()
    }

    // 构建Sections...
    override fun getSections(): Array<String> {
        // Both lists collect each distinct letter once, in order of first appearance; for letters
        // A, A, B, C, C they become A, B, C, and sectionPositions becomes 0, 2, 3.
        val finalSectionList = ArrayList<String>(27)
        val templateSectionList = ArrayList<String>()
        sectionPositions = ArrayList()
        this.items.indices.forEach { i ->
            val section = this.items[i].letter
            if (section !in finalSectionList) {
                finalSectionList.add(section)
                sectionPositions?.add(i)
            }
            if (section !in templateSectionList) {
                templateSectionList.add(section)
            }
        }
        // A single section is not worth an index
        if (sectionPositions?.size == 1) {
            sectionPositions?.clear()
            templateSectionList.clear()
            finalSectionList.clear()
        }
        // Sections转换器（由templateSectionList转换成finalSectionList）
        sectionsTranslator = buildSectionIndexMap(finalSectionList, templateSectionList)
        // Returns an empty array when there are no items or only one distinct letter.
        return templateSectionList.toTypedArray()
    }

    private fun buildSectionIndexMap(
        after: List<String>,
        before: ArrayList<String>
    ): HashMap<Int, Int> {
        val sectionDictionary = HashMap<Int, Int>()
        // Sections missing from "after" reuse the last index that was found
        var newSectionIndex = 0
        // For before A, B, C and after A, C the map is 0 to 0, 1 to 0, 2 to 1; a miss before any
        // hit maps to 0.
        before.forEachIndexed { beforeIndex, section ->
            if (after.any { it == section }) {
                newSectionIndex = after.indexOfFirst { it == section }
                sectionDictionary[beforeIndex] = newSectionIndex
            } else {
                sectionDictionary[beforeIndex] = newSectionIndex
            }
        }
        return sectionDictionary
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Maps the section through the translator, then returns the first item position of that
        // letter, so section 1 gives 2 in the A, A, B, C, C example; throws if getSections has not
        // run yet.
        return sectionPositions!![sectionsTranslator[sectionIndex]!!]
    }

    interface OnLanguageClickListener {
        fun onLanguageSelected(language: LanguageBean)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = items[position]

        // A header shows only where the letter differs from the previous item, and is reset in
        // both branches because rows are recycled; the first row always gets a fixed label.
        if (position > 0) {
            val prevData = items[position - 1]
            if (language.letter == prevData.letter) {
                holder.itemView.findViewById<TextView>(R.id.letter).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.letter).text =
                    language.letter
                holder.itemView.findViewById<TextView>(R.id.letter).visibility = View.VISIBLE
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.letter).text = "常用语言"
            holder.itemView.findViewById<TextView>(R.id.letter).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_alphabet).text = language.name
    }

    inner class LanguageViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.tv_alphabet).setOnClickListener {
                // Reads layoutPosition when the click happens, because the same holder is reused
                // for different rows.
                listener.onLanguageSelected(items[layoutPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_letter_index_view, parent, false)
        return LanguageViewHolder(itemView)
    }
}
