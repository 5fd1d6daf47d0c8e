/*
 * Covers the start-up update check: the app's reaction when the phone is built with "1.1" instead
 * of "1.0", where the check time is stored, how a failed download recovers, and that the start
 * button plays the shipped start.bin.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.JamRunner;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateCheckTest {
    Phone phone;

    @AfterEach
    void stop() {
        phone.stop();
    }

    @Test
    void newerAppVerLaunchesTheVersionUp() throws Exception {
        phone = new Phone("1.1", Long.valueOf(4 * Phone.DAY));
        phone.start();
        phone.waitFor(() -> JamRunner.ended() != null);
        assertEquals("version-up", JamRunner.ended());
    }

    @Test
    void sameAppVerReachesTheTitleAndStoresTheCheckTime() throws Exception {
        phone = new Phone("1.0", Long.valueOf(3 * Phone.DAY));
        phone.start();
        long before = System.currentTimeMillis();
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        // Two requests for the jam at three days, against one at one day in StartTest.
        assertEquals(2, phone.hits.get("oes_50d.jam"));
        assertNull(JamRunner.ended());
        try (DataInputStream in = new DataInputStream(new FileInputStream(phone.scratchpad))) {
            // The check time is read as the long after the first 8 bytes of the scratchpad, and
            // must be no earlier than a moment after start() returned.
            in.skipBytes(8);
            assertTrue(in.readLong() >= before);
        }
    }

    @Test
    void failedDownloadShowsTheErrorScreenAndRetryChecksAgain() throws Exception {
        phone = new Phone("1.0", Long.valueOf(5 * Phone.DAY));
        phone.start();
        // Removed right after start, so the check fails; the expected 3 requests include the
        // failed one and the retry.
        byte[] jam = phone.files.remove("oes_50d.jam");
        phone.waitFor(() -> phone.screen() instanceof ErrorScreen);
        phone.files.put("oes_50d.jam", jam);
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        assertEquals(3, phone.hits.get("oes_50d.jam"));
    }

    @Test
    void startButtonPlaysStartBin() throws Exception {
        phone = Phone.started();
        phone.files.put("start.bin", Files.readAllBytes(Paths.get("app/start.bin")));
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof PageView);
        phone.waitFor(() -> Phone.shows(Colors.BLACK));
        Thread.sleep(300);
        assertTrue(phone.screen() instanceof PageView, "waits for the select key");
        phone.press(JamRunner.KEY_SELECT);
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
    }
}
