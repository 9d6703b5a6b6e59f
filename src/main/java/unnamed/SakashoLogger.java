package unnamed;

/**
 * The SDK's logger: SakashoSystem holds one, chosen by the build or set by the game.
 */
public interface SakashoLogger {
}
