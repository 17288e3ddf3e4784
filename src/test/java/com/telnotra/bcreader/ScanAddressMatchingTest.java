package com.telnotra.bcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnotra.bcreader.models.Feature;
import com.telnotra.bcreader.utils.NetworkHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** NetworkHandler.test against the stub geocoder: which lines of read text become addresses. */
public class ScanAddressMatchingTest extends AppTestBase {

    @Test
    public void confidentAddressLinesMatchOnceAndEmailWebAndNumberLinesAreNotLookedUp() {
        // "london" in the email and web lines would match the city London if those lines were looked up;
        // "Baker Street Cafe" matches 221B Baker Street only half way, under the confidence needed.
        List<Feature> found = new NetworkHandler(RuntimeEnvironment.getApplication()).test(
                "Jane Doe\n221B Baker Street, London\nann@london.example\nwww.london.example\n"
                        + "+44 20 7946 0958\nBaker Street Cafe\n221B Baker St London");
        assertEquals(1, found.size());
        assertEquals("221B Baker Street, London, United Kingdom", found.get(0).properties.label);
        assertEquals(-0.158555f, found.get(0).geometry.coordinates.get(0), 0.0001f);

        assertTrue(new NetworkHandler(RuntimeEnvironment.getApplication()).test(null).isEmpty());
    }
}
