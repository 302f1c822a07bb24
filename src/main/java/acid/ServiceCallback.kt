package acid

/**
 * The keyboard service as the typing-session logger holds it while the keyboard is shown: set on
 * start of input, released when the logger must not keep the service.
 */
interface ServiceCallback
