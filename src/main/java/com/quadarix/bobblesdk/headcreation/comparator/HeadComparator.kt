package com.quadarix.bobblesdk.headcreation.comparator

import com.quadarix.bobblesdk.core.enums.Gender
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel

/**
 * Orders heads for the head chooser: the current head of the last selected gender first, then the
 * current head of the other gender, then every other head, newest first.
 */
internal class HeadComparator(
    private val maleCharacterId: Long,
    private val femaleCharacterId: Long,
    private val lastSelectedGender: Gender
) : Comparator<CombinedHeadModel> {

    private fun rank(head: CombinedHeadModel): Int {
        val id = head.headCharacter.id
        val (first, second) = if (lastSelectedGender == Gender.FEMALE) {
            femaleCharacterId to maleCharacterId
        } else {
            maleCharacterId to femaleCharacterId
        }
        return when (id) {
            first -> 0
            second -> 1
            else -> 2
        }
    }

    override fun compare(o1: CombinedHeadModel, o2: CombinedHeadModel): Int {
        val byRank = rank(o1).compareTo(rank(o2))
        if (byRank != 0) return byRank
        return o2.headCharacter.creationTimestamp.compareTo(o1.headCharacter.creationTimestamp)
    }
}
