package zaldetra.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;

class SysTest {

    static {
        TestSupport.freshHome();
    }

    @Test
    void commandThatWritesMuchToItsErrorStreamEnds() {
        String output = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> Sys.run("sh", "-c", "head -c 200000 /dev/zero | tr '\\0' x >&2; echo done"));
        assertEquals("done" + System.lineSeparator(), output);
    }
}
