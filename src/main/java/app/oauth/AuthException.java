/*
 * Declares a checked exception with no fields or constructors of its own.
 */
package app.oauth;

public class AuthException extends Exception {
}
