package video.zzjdev.info.util.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextHelperTest {

    @Test
    public void numericAcceptsDigitsAndDotsOnly() {
        assertTrue(TextHelper.isNumeric("2024"));
        assertTrue(TextHelper.isNumeric("1.5"));
        assertTrue(TextHelper.isDigits(""));
        assertFalse(TextHelper.isNumeric("12a"));
        assertFalse(TextHelper.isDigits("-1"));
    }

    @Test
    public void cacheReturnsWhatWasPutAndNullForMissingKeys() {
        String[] lines = {"line1", "line2"};
        TextHelper.put("anime-1", lines);
        assertArrayEquals(lines, TextHelper.get("anime-1"));
        assertNull(TextHelper.get("never-put"));
    }
}
