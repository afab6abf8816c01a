// Stand-in for a JBoss management interface's JSON: reads a request into maps, lists, strings, numbers, booleans and null.
package stubs.jboss;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
  private final String myText;
  private int myPos;

  private Json(String text) {
    myText = text;
  }

  static Object parse(String text) {
    Json json = new Json(text);
    Object result = json.value();
    json.space();
    if (json.myPos != text.length()) throw json.error();
    return result;
  }

  static String quote(String text) {
    StringBuilder result = new StringBuilder("\"");
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\') result.append('\\').append(c);
      else if (c < ' ') result.append(String.format("\\u%04x", (int)c));
      else result.append(c);
    }
    return result.append('"').toString();
  }

  private Object value() {
    space();
    if (myPos >= myText.length()) throw error();
    char c = myText.charAt(myPos);
    if (c == '{') {
      myPos++;
      Map<String, Object> map = new LinkedHashMap<>();
      if (!next('}')) {
        do {
          space();
          String key = string();
          if (!next(':')) throw error();
          map.put(key, value());
        }
        while (next(','));
        if (!next('}')) throw error();
      }
      return map;
    }
    if (c == '[') {
      myPos++;
      List<Object> list = new ArrayList<>();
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
    for (String word : new String[]{"true", "false", "null"}) {
      if (myText.startsWith(word, myPos)) {
        myPos += word.length();
        return word.equals("null") ? null : Boolean.valueOf(word);
      }
    }
    int start = myPos;
    while (myPos < myText.length() && "+-0123456789.eE".indexOf(myText.charAt(myPos)) >= 0) myPos++;
    if (start == myPos) throw error();
    return Double.valueOf(myText.substring(start, myPos));
  }

  private String string() {
    if (!next('"')) throw error();
    StringBuilder result = new StringBuilder();
    while (myPos < myText.length()) {
      char c = myText.charAt(myPos++);
      if (c == '"') return result.toString();
      if (c != '\\') {
        result.append(c);
        continue;
      }
      char e = myText.charAt(myPos++);
      switch (e) {
        case 'n' -> result.append('\n');
        case 't' -> result.append('\t');
        case 'r' -> result.append('\r');
        case 'b' -> result.append('\b');
        case 'f' -> result.append('\f');
        case 'u' -> {
          result.append((char)Integer.parseInt(myText.substring(myPos, myPos + 4), 16));
          myPos += 4;
        }
        default -> result.append(e);
      }
    }
    throw error();
  }

  private boolean next(char c) {
    space();
    if (myPos < myText.length() && myText.charAt(myPos) == c) {
      myPos++;
      return true;
    }
    return false;
  }

  private void space() {
    while (myPos < myText.length() && Character.isWhitespace(myText.charAt(myPos))) myPos++;
  }

  private IllegalArgumentException error() {
    return new IllegalArgumentException("not JSON at " + myPos);
  }
}
