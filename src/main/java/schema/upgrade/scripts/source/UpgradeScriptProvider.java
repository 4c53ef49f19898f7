package schema.upgrade.scripts.source;

import schema.upgrade.scripts.UpgradeScript;

/**
 * Supplies the schema upgrade scripts that WorkoutDatabaseHelper runs, in order.
 */
public interface UpgradeScriptProvider {

    /**
     * The array order is the run order, so reordering it changes the order upgrades apply.
     */
    UpgradeScript[] getScripts();
}
