/*
 * Pairs each orientation with a one-letter identifier: horizontal "A", vertical "B".
 */
package app.cardtypes

enum class OrientationCode(val identifier: String) {
    HORIZONTAL("A"), VERTICAL("B")
}
