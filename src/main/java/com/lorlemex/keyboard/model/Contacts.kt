package com.lorlemex.keyboard.model

object Contacts {

    @JvmStatic
    var userContacts: Map<Int, ContactData>? = null
}
