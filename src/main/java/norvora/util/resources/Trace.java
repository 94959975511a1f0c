package norvora.util.resources;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Tracing of rule runs. Tracing is on when the property {@code norvora.trace.rules} is true.
 */
public final class Trace {

  /**
   * The rules logger; it prints to the console unless the application configures logging.
   */
  public static final Logger kRulesLogger = Logger.getLogger("norvora.rules");

  static {
    // Checked once at class load. When the root logger has appenders, the rules logger already
    // reaches them through its parent, and its own console appender would print each message
    // twice.
    if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
      kRulesLogger.addAppender(new ConsoleAppender(new PatternLayout("%m%n")));
    }
  }

  /**
   * Holds static members only.
   */
  private Trace() {
  }

  /**
   * Tells whether rule runs are traced.
   *
   * @return true when tracing is switched on.
   */
  public static boolean tracingRules() {
    // Read on every call, so setting the property at run time switches tracing at once.
    return Configuration.getBooleanProperty("norvora.trace.rules");
  }
}
