package example.rules.rdo;

import norvora.util.rules.Loader;
import norvora.util.rules.RulesParameters;

/**
 * The loaders of the example's rules data objects, looked up by name.
 */
public final class Loaders {

  /**
   * Loads a person. The example hands the engine a filled Person group, so nothing is left to
   * read.
   */
  private static final Loader kPersonLoader = new Loader() {
    // Left empty because the example fills the group itself before execution.
    @Override
    protected void load(final RulesParameters dtls) {
    }
  };

  static {
    // The name must match the one getLoader answers to and the "Person" group name.
    kPersonLoader.setName("Person");
  }

  /**
   * Holds static members only.
   */
  private Loaders() {
  }

  /**
   * Returns a loader by name.
   *
   * @param loaderName the loader name.
   * @return the loader, or null when there is none of that name.
   */
  public static Loader getLoader(final String loaderName) {
    // Any other name, null included, gives null; calling equals on the literal never throws.
    return "Person".equals(loaderName) ? kPersonLoader : null;
  }
}
