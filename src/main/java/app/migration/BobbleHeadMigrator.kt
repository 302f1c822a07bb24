/*
 * Calls consumeLastSelectedHeadId on a new LastHeadStore, and afterMigration does nothing.
 */
package app.migration

class BobbleHeadMigrator : BackgroundMigrator() {
    override val migrationKey: String
        get() = "bobble_head_module"

    override suspend fun runMigration() {
        val lastHeadStore = LastHeadStore()
        lastHeadStore.consumeLastSelectedHeadId()
    }

    override suspend fun afterMigration() { }
}
