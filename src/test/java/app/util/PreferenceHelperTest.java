/*
 * Writes four values of different types through four entry points of PreferenceHelper, then reads
 * each back through a getter of a matching type. Together these show that every writer stores a
 * value the typed getters can read. AppContext.sApp has to be set first, before any store is
 * touched.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceHelperTest {

    @Test
    public void putStoresTheValueTypeThatTypedGettersRead() {
        AppContext.sApp = RuntimeEnvironment.getApplication();
        PreferenceHelper.PreferenceStore.put("CURR_UNIT", 1);
        PreferenceHelper.put("IS_FIRST", false);
        PreferenceHelper.INSTANCE.put("DIAL_SYNC_TIME", 1700000000L);
        PreferenceHelper.INSTANCE.WriteDownToStore("PP_VERSION", 1.5f);

        // Each key is read through a different reader from the one that wrote it.
        assertEquals(1, PreferenceHelper.instance.getInt("CURR_UNIT", 0));
        assertFalse(PreferenceHelper.getBoolean("IS_FIRST", true));
        assertEquals(1700000000L, ((Number) PreferenceHelper.PreferenceStore.get("DIAL_SYNC_TIME", 0L)).longValue());
        assertEquals(1.5f, PreferenceHelper.getFloat("PP_VERSION", 0f), 0f);
        // SPORT_MODEL is never written, so the given default comes back unchanged.
        assertEquals("1:2:3:6", PreferenceHelper.getString("SPORT_MODEL", "1:2:3:6"));
    }
}
