package events;

/**
 * What happened to the text being typed.
 */
public enum InputEvent {
    Commit,
    Revert
}
