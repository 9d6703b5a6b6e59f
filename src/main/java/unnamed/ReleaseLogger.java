package unnamed;

/**
 * The logger of a release build.
 */
public class ReleaseLogger implements SakashoLogger {
}
