package unnamed;

/**
 * The logger that the game sets through sakashoSystemSetLogger.
 */
public class PlatformLogger implements SakashoLogger {
}
