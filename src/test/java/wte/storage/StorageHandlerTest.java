/*
 * Saves StorageData through one StorageHandler and loads it through a second one built over a new
 * RStorage with the same name. The test checks first-run defaults, that get returns the same
 * object after save, and that saved fields come back intact. Fields never set keep their defaults
 * after reloading.
 */
package wte.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import regent3000.application.RApplication;
import regent3000.application.storage.RStorage;
import regent3000.application.storage.RStorageConfig;
import regent3000.logging.RFakeLogger;

@RunWith(RobolectricTestRunner.class)
public class StorageHandlerTest {
    @Test
    public void savedDataSurvivesANewLoadAndTheFirstRunGetsDefaults() {
        RApplication application = new RApplication();
        application.activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A first run finds nothing stored: empty user name and device id, 30 fps and a map side
        // of 11.
        StorageHandler first = new StorageHandler(newStorage(application));
        StorageData data = first.get();
        assertEquals("", data.userName);
        assertEquals("", data.deviceId);
        assertEquals(30, data.applicationSettings.fps);
        assertEquals(11, first.getMapSide());

        // Quotes, &, =, a comma and Cyrillic show that text survives the store-and-load round trip
        // unchanged.
        data.userName = "Игрок \"7\"";
        data.userPassword = "p&=,ss";
        data.deviceId = "0a1b2c3d4e";
        data.applicationSettings.fps = 45;
        data.applicationSettings.mapSide = 15;
        data.applicationSettings.messagesPerPageCount = 20;
        first.save();
        // get keeps returning the object the caller changed.
        assertSame(data, first.get());

        // A fresh handler over a new RStorage with the same name reads back what the first one
        // saved.
        StorageHandler second = new StorageHandler(newStorage(application));
        StorageData loaded = second.get();
        assertEquals("Игрок \"7\"", loaded.userName);
        assertEquals("p&=,ss", loaded.userPassword);
        assertEquals("0a1b2c3d4e", loaded.deviceId);
        assertEquals(45, loaded.applicationSettings.fps);
        assertEquals(15, second.getMapSide());
        assertEquals(20, second.getMessagesPerPageCount());
        // Elements per page (10) and the clicks delay (300) were never changed, so they stay at
        // their defaults.
        assertEquals(10, second.getElementsPerPageCount());
        assertEquals(300, loaded.applicationSettings.clicksDelay);
    }

    /**
     * Each call builds a new RStorage under the same name, DB_WTE.
     */
    private static RStorage newStorage(RApplication application) {
        return new RStorage(application, new RFakeLogger(), new RStorageConfig("DB_WTE"));
    }
}
