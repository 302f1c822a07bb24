/*
 * Process-wide holder for contact items keyed by Int, null until assigned.
 */
package com.lorlemex.keyboard.model

import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem

object Contacts {

    @JvmStatic
    var userContacts: Map<Int, ContactItem>? = null
}
