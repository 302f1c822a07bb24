package com.quadarix.smart_suggestions.data.enums

/**
 * Where a suggested contact is opened: a WhatsApp chat or the phone's dialer.
 */
enum class ContactType {
    WHATSAPP,
    PHONE
}
