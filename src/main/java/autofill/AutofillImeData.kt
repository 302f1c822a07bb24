package autofill

/**
 * The keyboard session an autofill strip shows in, as its viewed and clicked events log it.
 */
data class AutofillImeData(
    val sessionId: String?,
    val packageName: String?,
    val kbTheme: String?,
    val kbHeight: Int?
)
