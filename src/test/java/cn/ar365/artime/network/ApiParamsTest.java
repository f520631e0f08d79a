/*
 * Checks that the parameter maps built by the network package's ApiParams and by the older request
 * package's ApiParams both carry the manifest's version name under client_version, while only the
 * with() form also adds the API version key.
 */
package cn.ar365.artime.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both ApiParams carry the app's version name (from the manifest); withNoVersion leaves out the API version. */
@RunWith(RobolectricTestRunner.class)
public class ApiParamsTest {

    @Test
    public void withAndWithNoVersionCarryTheVersionName() {
        ApiParams with = new ApiParams().with();
        assertEquals("1.0", with.get(Constants.client_version));
        assertEquals(Constants.version_value, with.get(Constants.version));
        ApiParams noVersion = new ApiParams().withNoVersion();
        assertEquals("1.0", noVersion.get(Constants.client_version));
        assertFalse(noVersion.containsKey(Constants.version));

        // The request package's class shares the simple name ApiParams, so it and its Constants
        // are reached by fully qualified names and checked the same way.
        cn.ar365.artime.request.ApiParams old = new cn.ar365.artime.request.ApiParams().with();
        assertEquals("1.0", old.get(cn.ar365.artime.request.Constants.client_version));
        assertFalse(new cn.ar365.artime.request.ApiParams().withNoVersion().containsKey(cn.ar365.artime.request.Constants.version));
    }
}
