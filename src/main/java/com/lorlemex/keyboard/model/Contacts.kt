package com.lorlemex.keyboard.model

import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem as ContactData

object Contacts {

    @JvmStatic
    var userContacts: Map<Int, ContactData>? = null
}
