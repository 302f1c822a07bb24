/*
 * Pairs vertical and horizontal orientation with lowercase identifiers matching their names.
 */
package app.cardtypes

enum class Orientation(val identifier: String) {
    VERTICAL("vertical"), HORIZONTAL("horizontal")
}
