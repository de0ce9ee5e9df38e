/*
 * Checks two images that are loaded once the game starts, and the rule by which decode unpacks
 * ints into bytes.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class Picture2Test {
    @Test
    public void imagesAreDecodedAndTheTailComesFromTheLastInt() throws Exception {
        FishingTest.startGame();
        assertEquals(217,Picture2.instruction.getWidth());
        assertEquals(176,Picture2.instruction.getHeight());
        assertEquals(240,Picture2.bar.getWidth());
        assertEquals(26,Picture2.bar.getHeight());
        int[] packed={0x01020304,0x0A0B0C0D};
        // Full ints give four bytes, high byte first; a shorter tail takes the low bytes of the
        // last int, so 5 gives 0x0D and 6 gives 0x0C, 0x0D.
        assertArrayEquals(new byte[]{1,2,3,4,0x0D},Picture2.decode(packed,5));
        assertArrayEquals(new byte[]{1,2,3,4,0x0C,0x0D},Picture2.decode(packed,6));
        assertArrayEquals(new byte[]{1,2,3,4,0x0B,0x0C,0x0D},Picture2.decode(packed,7));
        assertArrayEquals(new byte[]{1,2,3,4},Picture2.decode(new int[]{0x01020304},4));
    }
}
