package appjobs;

import static org.junit.Assert.assertEquals;

import com.sylatro.arya_live_music.MainActivity;

import driver.DriverRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorShiftTest {
    @Test
    public void keepsLumaShiftsChromaAndClamps() {
        DriverRun.activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 3x3 frame has 2x2 chroma planes: U moves down by 5, V up by 8 and stops at 255.
        assertEquals("Y=1,2,3,4,5,6,7,8,9 U=1,0,95,250 V=8,255,255,108",
                DriverRun.shiftFrame(3, 3, "1,2,3,4,5,6,7,8,9", "6,5,100,255", "0,250,255,100"));
        // U samples below 5 stop at 0 instead of wrapping to the top of the range.
        assertEquals("Y=1,2,3,4 U=0 V=8", DriverRun.shiftFrame(2, 2, "1,2,3,4", "4", "0"));
    }
}
