package app.cdn

/**
 * A utility class for network api
 *
 * @param status The status of the API.
 * @param data The data of a successful response.
 * @param errorData The data of an error response.
 * @param message The message of an error response.
 * @param setCookie The set-cookie header of the API.
 *
 * @param T The main data type for a success response.
 * @param E The error model for an error response.
 */
class ApiResponse<T, E>(
        val status: ApiStatus,
        val data: T?,
        val errorData: E?,
        private val message: String?,
        private val setCookie: String? = null
) {

    /**
     * The status of API response
     */
    enum class ApiStatus {
        /**
         * Neither factory produces LOADING, so such responses need the constructor.
         */
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * Compares all five fields, including the private message and setCookie. Responses differing
     * only in cookie are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse<*, *>) return false

        if (status != other.status) return false
        if (data != other.data) return false
        if (errorData != other.errorData) return false
        if (message != other.message) return false
        return setCookie == other.setCookie
    }

    /**
     * Uses the same fields as equals, with null hashing to 0, so equal responses hash alike.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        // Field order matters. A status hash of 2 with null data gives 62 here.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (errorData?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (setCookie?.hashCode() ?: 0)
        return result
    }

    /**
     * Includes the private message and setCookie values in full.
     */
    override fun toString(): String {
        return "ApiResponse(status=$status, data=$data, errorData=$errorData, message=$message, setCookie=$setCookie)"
    }

    /**
     * Utility factory methods
     */
    companion object ApiResponseFactory {

        /**
         * Returns error response
         */
        fun <T, E> error(message: String, data: T?, errorData: E?) = ApiResponse(ApiStatus.ERROR, data, errorData, message)

        /**
         * Returns success response
         */
        fun <T, E> success(data: T?) = ApiResponse<T, E>(ApiStatus.SUCCESS, data, null, null)

    }
}
