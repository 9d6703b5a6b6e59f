package unnamed;

/**
 * The logger of a debug build.
 */
public class DebugLogger implements SakashoLogger {
}
