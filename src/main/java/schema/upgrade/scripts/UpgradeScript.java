package schema.upgrade.scripts;

/**
 * One schema upgrade: the raw SQL script that brings a database older than {@code version} up
 * to date.
 */
public class UpgradeScript {

    /**
     * The script runs on a database whose version is below this number.
     */
    public final int version;
    /**
     * Raw resource id of the SQL script.
     */
    public final int resource;

    public UpgradeScript(int version, int resource) {
        this.version = version;
        this.resource = resource;
    }
}
