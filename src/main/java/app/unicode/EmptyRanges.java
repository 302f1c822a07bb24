/*
 * A ScriptMatcher subclass that adds no ranges of its own.
 */
package app.unicode;

import lang.rules.ScriptMatcher;

public class EmptyRanges extends ScriptMatcher {
}
