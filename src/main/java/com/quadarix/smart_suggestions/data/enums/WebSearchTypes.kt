package com.quadarix.smart_suggestions.data.enums

/**
 * Origin of a web search suggestion: the typed text itself, a recent search or a trending one.
 */
enum class WebSearchTypes {
    ORDINARY_WEB_SEARCH,
    RECENT_WEB_SEARCH,
    TRENDING_WEB_SEARCH
}
