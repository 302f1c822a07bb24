package typingevents;

/**
 * The kind of key that produced an input: a space, a character, or a backspace.
 */
public enum KeyInputKind {
    SpaceInput,
    CharacterInput,
    BackspaceInput
}
