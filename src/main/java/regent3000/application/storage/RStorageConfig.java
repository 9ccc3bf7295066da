/*
 * Holds the name that RStorage passes to SQLiteOpenHelper as the database name.
 */
package regent3000.application.storage;

public class RStorageConfig {
    public final String storageName;

    public RStorageConfig(String storageName) {
        this.storageName = storageName;
    }
}
