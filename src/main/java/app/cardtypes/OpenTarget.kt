/*
 * Lists five open targets as plain constants: two stores, browser, launcher, contact.
 */
package app.cardtypes

enum class OpenTarget {
    PLAY_STORE, APP_STORE, BROWSER, LAUNCHER, CONTACT
}
