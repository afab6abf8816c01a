/*
 * Converts between Java values and JSON text for management operations: quote escapes a string
 * into a JSON literal, and parse runs a recursive-descent reader over one text. parse creates a
 * private instance holding the text and a cursor, which value, string, next and skipSpace advance
 * as they consume characters. Errors are IllegalArgumentException carrying the cursor position and
 * the whole text. Objects become LinkedHashMap in key order, arrays ArrayList, integers Long and
 * other numbers Double.
 */
package com.intellij.javaee.oss.jboss.agent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON form of management operations and their results: writes strings, reads a whole value into maps, lists, strings,
 * numbers, booleans and null.
 */
public final class JBossDmrJson {
  private final String myText;
  private int myPos;

  private JBossDmrJson(String text) {
    myText = text;
  }

  public static String quote(String text) {
    StringBuilder result = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\') result.append('\\').append(c);
      else if (c < ' ') result.append(String.format("\\u%04x", (int)c));
      else result.append(c);
    }
    return result.append('"').toString();
  }

  public static Object parse(String text) {
    JBossDmrJson parser = new JBossDmrJson(text);
    Object result = parser.value();
    parser.skipSpace();
    // Only whitespace may follow the single top-level value. For example, "1 2" parses 1, skips to
    // position 2 and fails there.
    if (parser.myPos != text.length()) throw parser.error();
    return result;
  }

  private Object value() {
    skipSpace();
    if (myPos >= myText.length()) throw error();
    char c = myText.charAt(myPos);
    if (c == '{') {
      Map<String, Object> map = new LinkedHashMap<String, Object>();
      myPos++;
      // next skips whitespace before matching, so "{ }" is an empty map. A trailing comma, as in
      // {"a":1,}, fails because string() then finds '}' instead of a quote.
      if (!next('}')) {
        do {
          skipSpace();
          String key = string();
          if (!next(':')) throw error();
          // A repeated key overwrites the earlier value but keeps its first position in the map.
          map.put(key, value());
        }
        while (next(','));
        if (!next('}')) throw error();
      }
      return map;
    }
    if (c == '[') {
      List<Object> list = new ArrayList<Object>();
      myPos++;
      if (!next(']')) {
        do {
          list.add(value());
        }
        while (next(','));
        if (!next(']')) throw error();
      }
      return list;
    }
    if (c == '"') return string();
    // Keywords are matched by prefix only, so "nullx" yields null here and then fails at the top
    // level or at the next separator.
    for (String word : new String[]{"true", "false", "null"}) {
      if (myText.startsWith(word, myPos)) {
        myPos += word.length();
        return word.equals("null") ? null : Boolean.valueOf(word);
      }
    }
    int start = myPos;
    while (myPos < myText.length() && "+-0123456789.eE".indexOf(myText.charAt(myPos)) >= 0) myPos++;
    if (start == myPos) throw error();
    String number = myText.substring(start, myPos);
    return number.matches("-?\\d+") ? (Object)Long.valueOf(number) : Double.valueOf(number);
  }

  private String string() {
    if (!next('"')) throw error();
    StringBuilder result = new StringBuilder();
    while (myPos < myText.length()) {
      char c = myText.charAt(myPos++);
      if (c == '"') return result.toString();
      if (c == '\\') {
        char escaped = myText.charAt(myPos++);
        switch (escaped) {
          case 'n': result.append('\n'); break;
          case 't': result.append('\t'); break;
          case 'r': result.append('\r'); break;
          case 'b': result.append('\b'); break;
          case 'f': result.append('\f'); break;
          case 'u': result.append((char)Integer.parseInt(myText.substring(myPos, myPos + 4), 16)); myPos += 4; break;
          default: result.append(escaped);
        }
      }
      else {
        result.append(c);
      }
    }
    // Reached when the text ends before the closing quote.
    throw error();
  }

  private boolean next(char c) {
    skipSpace();
    if (myPos < myText.length() && myText.charAt(myPos) == c) {
      myPos++;
      return true;
    }
    return false;
  }

  private void skipSpace() {
    while (myPos < myText.length() && Character.isWhitespace(myText.charAt(myPos))) myPos++;
  }

  /**
   * Returned rather than thrown, so callers write throw error() and the compiler sees the branch
   * end.
   */
  private IllegalArgumentException error() {
    return new IllegalArgumentException("not JSON at " + myPos + ": " + myText);
  }
}
