package callback;

import com.google.android.gms.tasks.Task;

/**
 * Token is an empty marker type; implementations receive it only through register().
 */
public interface Callback {

    /**
     * Registers the callback.
     * @param token token handed over on registration.
     */
    void register(Token token);
    /**
     * Name of the instance
     * @return Name of the instance
     */
    String getName();
    /**
     * Fetches the value of the callback.
     * @return task that delivers the value
     */
    Task<String> fetchValue();

    interface Token {
        // Marker type handed to register().
    }
}
