/*
 * Checks TextHelper's string predicates, whether text is four dotted numbers from 0 to 255 or only
 * digits, and its in-memory cache of string arrays per key.
 */
package video.zzjdev.info.util.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextHelperTest {

    @Test
    public void ipAddressNeedsFourOctetsUpTo255() {
        assertTrue(TextHelper.isIpAddress("10.0.0.255"));
        assertFalse(TextHelper.isIpAddress("2024"));
        assertFalse(TextHelper.isIpAddress("1.5"));
        assertFalse(TextHelper.isIpAddress("1.2.3.256"));
        // The empty string counts as digits, while "-1" does not, since a sign is not a digit.
        assertTrue(TextHelper.isDigits(""));
        assertFalse(TextHelper.isIpAddress("12a"));
        assertFalse(TextHelper.isDigits("-1"));
    }

    @Test
    public void cacheReturnsWhatWasPutAndNullForMissingKeys() {
        String[] lines = {"line1", "line2"};
        TextHelper.cacheIps("anime-1", lines);
        // assertArrayEquals compares contents only, so the cached array need not be the same
        // instance that was stored.
        assertArrayEquals(lines, TextHelper.splitIps("anime-1"));
        assertNull(TextHelper.splitIps("never-put"));
    }
}
