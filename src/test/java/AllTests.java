import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * The MIDlet starts once for all classes: the start test runs first, while the splash shows, and
 * Quit, which ends the MIDlet, runs after the other jobs.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({StartTest.class, GameScreenTest.class, QuitTest.class, KeyStateTest.class, PartsTest.class})
public class AllTests {
}
