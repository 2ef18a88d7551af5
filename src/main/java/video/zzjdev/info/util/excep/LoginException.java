package video.zzjdev.info.util.excep;

/**
 * Raised when an action needs a signed-in user and none is stored; the observers answer it with
 * the login prompt.
 */
public class LoginException extends Exception {
}
