package norvora.util.rules;

import norvora.util.rules.editor.model.tree.RuleSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The processor object stores the text information required by a
 * "multi-lingual" text object. This
 * allows step labels and comment text to be stored in multiple languages.
 */
public class MultilanguageProcessor {
  /** Default locale, eg "EN" */
  private static final String kDefaultLocale = RuleSet.getDefaultLocale();

  /** List of text strings */
  private final List<String> kDefaultTextList = new ArrayList<>();

  /** Text stored for the different languages supported. String (language) => List of string (a list of text). */
  private final Map<String, List<String>> textStore = new java.util.TreeMap<>();


  /**
   * Resets the store
   */
  public void reset() {
    kDefaultTextList.clear();
    textStore.clear();
  }

  /**
   * Adds text to the store
   *
   * @param multiLanguageText Text with correct text format
   */
  public void addText(final String multiLanguageText) {

    String textInDefaultLocale = null;

    // Format "EN|Want financial assistance?"
    // or "EN|Want financial assistance?|NL|Wilt u financiele bijstand?"
    java.util.StringTokenizer st = new java.util.StringTokenizer(multiLanguageText, "|");
    // A single token (no "|" at all) is taken as default-locale text and creates no textStore
    // entry.
    if (st.countTokens() == 1) {
      textInDefaultLocale = multiLanguageText;
    } else {
      while (st.hasMoreTokens()) {
        String locale = st.nextToken();
        // Assumes locale and text alternate; an odd token count such as "EN|a|NL" makes this
        // nextToken throw NoSuchElementException.
        String text = st.nextToken();

        // The first text seen is the fallback default, replaced later only by the text whose
        // locale matches kDefaultLocale ignoring case.
        if (textInDefaultLocale == null) {
          textInDefaultLocale = text;
        } else if (locale.equalsIgnoreCase(kDefaultLocale)) {
          textInDefaultLocale = text;
        }

        List<String> listOfText;
        if (textStore.containsKey(locale)) {
          listOfText = textStore.get(locale);
        } else {
          listOfText = new ArrayList<>();
          textStore.put(locale, listOfText);
          // A locale first seen after earlier texts were added is back-filled with the
          // default-locale texts, so every list stays index-aligned with kDefaultTextList.
          listOfText.addAll(kDefaultTextList);
        }

        listOfText.add(text);
      }

    }

    addTextInDefaultLocaleIfRequired(textInDefaultLocale == null ? "" : textInDefaultLocale);
  }

  /**
   * Appends the default text, then pads every locale list that is still shorter, so a locale
   * absent from this input still gets an entry at this index.
   */
  private void addTextInDefaultLocaleIfRequired(final String textInDefaultLocale) {
    List<String> l = kDefaultTextList;
    l.add(textInDefaultLocale);
    int defaultTextSize = l.size();

    for (Iterator<List<String>> i = textStore.values().iterator(); i.hasNext();) {
      List<String> list = i.next();
      // Lists that already got text for this input are at defaultTextSize, so they are not padded
      // twice.
      if (list.size() < defaultTextSize) {
        list.add(textInDefaultLocale);
      }
    }

  }


  /**
   * Returns the full text for multiple languages.
   *
   * @param separator the delimiter between the text blocks.
   * @return the combined text for all languages
   */
  public String getText(final String separator) {

    StringBuffer fullText = new StringBuffer(textStore.size() * 100);

    // With no locale entries the output is the bare default texts joined by separator, with no
    // "LOCALE|" prefix.
    if (textStore.size() == 0) {
      boolean addSeparator = false;

      for (Iterator<String> i = kDefaultTextList.iterator(); i.hasNext();) {
        String concatenated = i.next();

        if (addSeparator) {
          fullText.append(separator);
        } else {
          addSeparator = true;
        }

        fullText.append(concatenated);
      }

    } else {
      // TreeMap keeps locales sorted, so output order is stable, e.g. "EN|a;b|NL|c;d" with
      // separator ";".
      for (Iterator<Map.Entry<String, List<String>>> i = textStore.entrySet().iterator(); i.hasNext();) {
        Map.Entry<String, List<String>> entry = i.next();
        String locale = entry.getKey();
        List<String> textList = entry.getValue();

        if (fullText.length() == 0) {
          fullText.append(locale).append("|");
        } else {
          fullText.append("|").append(locale).append("|");
        }

        StringBuffer localeText = getTextForOneLanguage(separator, textList);
        fullText.append(localeText);
      }
    }
    return fullText.toString();
  }

  /**
   * Takes a list of strings, and joins this list using the separator
   *
   * @param separator The separator used to define the string
   * @param textList a list of strings
   * @return the joined text
   */
  private StringBuffer getTextForOneLanguage(final String separator,
    final List<String> textList) {

    StringBuffer text = new StringBuffer(100);

    for (Iterator<String> i = textList.iterator(); i.hasNext();) {
      if (text.length() == 0) {
        text.append(i.next());
      } else {
        text.append(separator).append(i.next());
      }
    }
    return text;
  }

  /**
   * Return the 2 Alpha character, which signifies the language.
   *
   * The method looks at the first 2 characters of a locale string to determine
   * the language. If the locale is null, null is returned. If the locale
   * contains less than 2 characters, null is returned.
   *
   * It can be assumed that the country code is 2 chars, and therefore the
   * first two characters are local independent and defining the language.
   *
   * @param locale the locale string
   * @return the language part of the locale, or null
   */
  public static String getLanguageFromLocaleNoException(final String locale) {
    // Locales shorter than two characters, or null, yield null rather than throwing.
    if (locale != null && locale.length() >= 2) {
      String languageString = locale.substring(0, 2);
      return languageString;
    }
    return null;
  }

}
