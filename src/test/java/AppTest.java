import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Test base: the app started at its title, with settings 300..319 (the scripts' results) at -1. */
abstract class AppTest {
    Phone phone;

    @BeforeEach
    void startAtTheTitle() throws Exception {
        phone = Phone.started();
        // Each test waits for one of these to leave -1, so a value left by an earlier test cannot
        // satisfy its wait.
        for (int id = 300; id < 320; id++) {
            SettingsStore.getInstance().setFlag(id, -1);
        }
    }

    @AfterEach
    void stop() {
        phone.stop();
    }
}
