/*
 * Holds two process-wide flags, a level starting at 2 and an enabled switch starting true, which
 * Java callers can read and set as static methods.
 */
package app.flags

object RuntimeFlags {

    private var level = 2
    private var enabled = true

    @JvmStatic
    fun setLevel(level: Int) {
        RuntimeFlags.level = level
    }

    @JvmStatic
    fun getLevel(): Int {
        return level
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        RuntimeFlags.enabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }
}
