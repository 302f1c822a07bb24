package typingevents;

/**
 * What the user did with an autocorrection: kept it when the word was committed, or reverted it.
 */
public enum CorrectionAction {
    Commit,
    Revert
}
