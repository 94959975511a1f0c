package norvora.util.exception;

/**
 * Checked exception for informational conditions met while processing.
 */
public class InformationalException extends Exception {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;
}
