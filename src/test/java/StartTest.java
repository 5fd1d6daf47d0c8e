/*
 * Starts a phone built with "1.0" and one Phone.DAY, and expects the splash screen, then the title
 * with its focused start button, and a single request for the jam.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.nttdocomo.ui.JamRunner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {
    Phone phone;

    @AfterEach
    void stop() {
        phone.stop();
    }

    @Test
    void splashThenTitleWithItsStartButton() throws Exception {
        phone = new Phone("1.0", Long.valueOf(Phone.DAY));
        phone.start();
        assertTrue(phone.screen() instanceof UpdateCheckScreen);
        assertEquals(0xfea41e, Phone.rgb(JamRunner.screen(), 2, 2), "splash colour");
        phone.waitFor(() -> phone.screen() instanceof TitleScreen);
        // the focused start button is filled with the selected colour
        phone.waitFor(() -> Phone.shows(Colors.PINK));
        assertEquals(1, phone.hits.get("oes_50d.jam"), "installed, and no check under 3 days");
    }
}
