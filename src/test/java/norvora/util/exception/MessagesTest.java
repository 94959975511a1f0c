package norvora.util.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fixture.rules.rdo.PersonGroup;

import norvora.util.message.INFRASTRUCTURE;
import norvora.util.rules.RULES;

import org.junit.Test;

/**
 * Tests catalogue messages as the engine raises them: arguments filling their placeholders, the
 * entry an exception carries, and the unchecked wrapper of a conversion failure.
 */
public class MessagesTest {

  /**
   * A catalogue entry fills ${1}, ${2}, ... with the arguments in the order they were added, in
   * any locale asked for, and the exception matches its entry and no other.
   */
  @Test
  public void catalogueEntryFillsArgumentsInOrder() {
    // The three arguments fill ${1}, ${2} and ${3} in the order they are added.
    final AppException e = new RecordNotFoundException(RULES.ID_LOADER_CLASS_METHOD)
      .arg("load").arg("a.Loader").arg(3);

    final String expected = "Reflection Access Error: method load of a.Loader: 3";
    assertEquals(expected, e.getMessage());
    // Asking for fr_FR must give the same text as the default locale.
    assertEquals(expected, e.getMessage("fr_FR"));
    // Comparing with a catalogue entry checks which entry the exception carries; the message text
    // plays no part.
    assertTrue(e.equals(RULES.ID_LOADER_CLASS_METHOD));
    assertFalse(e.equals(RULES.ID_DATAITEM_NOT_FOUND));
  }

  /**
   * Text that is not a number is refused with the number conversion message naming the text, the
   * argument added to the wrapped exception after wrapping; a wrapper of another cause has no
   * application exception and reports the cause's message.
   */
  @Test
  public void badNumberTextReportsTheText() throws Exception {
    try {
      // The text ends in a letter, so the conversion must fail; the message is expected to quote
      // the text as given.
      new PersonGroup().age.setStringValue("4l");
      fail("text that is not a number was taken");
    } catch (final AppRuntimeException e) {
      assertTrue(e.getAppException().equals(INFRASTRUCTURE.RUN_ID_NUMBER_CONVERSION));
      assertEquals("The value 4l cannot be converted to a number.", e.getMessage());
    }

    // A cause that is not an application exception leaves no entry, and the wrapper reports the
    // cause's own message.
    final AppRuntimeException other = new AppRuntimeException(new IllegalStateException("x"));
    assertNull(other.getAppException());
    assertEquals("x", other.getMessage());
  }
}
