package lottie

/**
 * LottieUrlsStore interface which helps to get or store LottieUrlsModel
 */
interface LottieUrlsStore {

    /**
     * stores the emoji and lottie url
     *
     * @param lottieUrlsModel emoji and lottie url (db entity)
     */
    fun store(lottieUrlsModel: LottieUrlsModel)

    /**
     * Returns a list of emoji and lottie url (db entities)
     *
     * @return a list of LottieUrlsModel
     */
    fun getUrls(): List<LottieUrlsModel>
}
