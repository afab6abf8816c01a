/*
 * Generates random credentials from fixed character sets using a fresh SecureRandom per call.
 * Usernames are lowercase letters only, while passwords have one character guaranteed from each of
 * the four classes, topped up from the combined pool and then shuffled. generateCharacters draws
 * uniform indices into a set, randomLength picks an inclusive length, and toString joins the
 * resulting character stream.
 */
package com.intellij.javaee.util;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class CredentialsGenerator {
  private static final String LOWER_LETTERS = "abcdefghijklmnopqrstuvwxyz";
  private static final String UPPER_LETTERS = LOWER_LETTERS.toUpperCase(Locale.ENGLISH);
  private static final String DIGITS = "0123456789";
  private static final String SYMBOLS = "^$*.[]{}()?-!@#%&,><:;|_~";
  /**
   * Pool used for the password filler characters, so it contains every character the four
   * class-specific sets can produce.
   */
  private static final String ALL_CHARACTERS = LOWER_LETTERS + UPPER_LETTERS + DIGITS + SYMBOLS;

  public static @NotNull String generateUsername() {
    SecureRandom random = new SecureRandom();
    // Username length is uniform over 7 to 15 inclusive.
    return toString(generateCharacters(random, randomLength(random, 7, 15), LOWER_LETTERS));
  }

  public static @NotNull String generatePassword() {
    SecureRandom random = new SecureRandom();
    // The four single picks guarantee one lowercase letter, one uppercase letter, one digit and
    // one symbol. The filler count is the total length minus 4, so a total of 10 to 20 gives 6 to
    // 16 filler characters and never a negative count.
    List<Character> characters = Stream.concat(generateCharacters(random, 1, LOWER_LETTERS),
                 Stream.concat(generateCharacters(random, 1, UPPER_LETTERS),
                 Stream.concat(generateCharacters(random, 1, DIGITS),
                 Stream.concat(generateCharacters(random, 1, SYMBOLS),
                 generateCharacters(random, randomLength(random, 10, 20) - 4, ALL_CHARACTERS)))))
      .collect(Collectors.toList());
    // Without this shuffle the guaranteed characters would always fill the first four positions in
    // class order.
    Collections.shuffle(characters, random);
    return toString(characters.stream());
  }

  private static int randomLength(@NotNull SecureRandom random, int min, int max) {
    // The upper bound of ints is exclusive, so max + 1 makes max reachable; for 7 and 15 the draw
    // range is [7, 16).
    return random.ints(1, min, max + 1).findFirst().getAsInt();
  }

  private static @NotNull Stream<Character> generateCharacters(@NotNull SecureRandom random, int count, @NotNull String characterSet) {
    // Indices are drawn in [0, length), so each charAt stays in range and every character of the
    // set is equally likely.
    return random.ints(count, 0, characterSet.length())
      .mapToObj(characterSet::charAt);
  }

  private static @NotNull String toString(@NotNull Stream<Character> characters) {
    return characters
      .collect(StringBuilder::new, StringBuilder::append, StringBuilder::append)
      .toString();
  }
}
