/*
 * Pairs one head character with a replaceable list of its head data.
 */
package com.quadarix.bobblesdk.headcreation.model.db

class CombinedHeadModel(
    val headCharacter: HeadCharacter,
    var headData: List<HeadData>
)
