package valriza.osutils;

/**
 * Common type of the OS-specific utility implementations.
 */
public interface OSUtilsImplementation {

}
