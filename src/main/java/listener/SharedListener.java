package listener;

/**
 * Listener an owner hands to PreferenceListAdapter through setSharedListener.
 */
public interface SharedListener {
}
