package unnamed;

/**
 * One account a login answer names.
 */
public class LoginInfo {
}
