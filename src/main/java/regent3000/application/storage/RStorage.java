/*
 * Keeps one text value in an SQLite database through SQLiteOpenHelper, in the one-column table
 * Info. onCreate and onUpgrade build that table, save replaces its contents with a single row, and
 * load reads the first row back. Every database error is caught and passed to the logger instead
 * of being thrown, so callers never see an exception from these methods.
 */
package regent3000.application.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import regent3000.application.RApplication;
import regent3000.logging.RLogger;

public class RStorage extends SQLiteOpenHelper {
    final private RLogger logger;

    /**
     * When this is higher than the version stored in an existing database, SQLiteOpenHelper calls
     * onUpgrade with the old number.
     */
    private final static int DB_VERSION = 3;

    public RStorage(RApplication application, RLogger logger, RStorageConfig config) {
        // The activity serves as the Context, the configured name becomes the database name, and a
        // null cursor factory selects the default cursors.
        super(application.activity, config.storageName, null, DB_VERSION);
        this.logger = logger;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS Info (value TEXT)");
        } catch (Exception e) {
            logger.log(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 3 lose both tables with all their data and get a fresh,
        // empty Info table.
        if (oldVersion < 3) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Users");
                db.execSQL("DROP TABLE IF EXISTS Info");

                db.execSQL("CREATE TABLE IF NOT EXISTS Info (value TEXT)");
            } catch (Exception e) {
                logger.log(e);
            }
        }
    }

    public void save(String value) {
        try {
            SQLiteDatabase db = super.getWritableDatabase();
            // Clearing every row first keeps at most one row, so the first row load reads is the
            // last saved value.
            db.execSQL("DELETE FROM Info");
            SQLiteStatement statement = db.compileStatement("INSERT INTO Info (`value`) VALUES (?)");
            // A bound parameter stores the text as given, so quotes in it need no escaping; a null
            // value makes bindString throw, which is logged and leaves the table empty after the
            // delete.
            statement.bindString(1, value);
            statement.executeInsert();
            statement.close();
        } catch (Exception e) {
            logger.log(e);
        }
    }

    public String load() {
        // Stays the returned value when the table has no rows or any step fails.
        String result = "";

        try {
            SQLiteDatabase db = super.getWritableDatabase();

            final String table = "Info";

            final String[] columns = {
                    "value"
            };

            Cursor cursor = db.query(table, columns, null, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("value"));
                }

                cursor.close();
            }
        } catch (Exception e) {
            logger.log(e);
        }

        return result;
    }
}
