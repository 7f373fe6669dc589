package com.belretec.awt.windawt;

import java.io.File;
import java.io.FilenameFilter;

class FileDialogFilter implements FilenameFilter {
  public FileDialogFilter(String s) {
    filter = s;
  }

  /**
   * Directories always pass, whatever the pattern.
   */
  public boolean accept(File dir, String name) {
    File f = new File(dir, name);

    if (f.isDirectory())
      return true;

    return searchPattern(name, filter);
  }

  /*
   * Searches name for the pattern.  Only patterns that start
   * with a '*' can match.
   */
  boolean searchPattern(String name, String pattern) {
    int n1 = 0;

    // The following is necessary because this code doesn't
    // do recursion for the first character.
    char c = pattern.charAt(n1);
    // n1 is always 0, so this only requires a leading '*': "*.txt" goes on with ".txt" and "a*" is
    // rejected. An empty pattern throws at charAt.
    if (n1 == 0 && c != '*')
      return false;

    return handleStar(name, pattern.substring(n1 + 1));
  }

  /*
   * Matches name against the pattern that followed a '*'.
   * The only symbol is '*' and that may appear anywhere.
   */
  boolean handleStar(String name, String pattern) {
    // namestart is where the current attempt began in name. pati and namei advance together while
    // characters agree.
    int patl = pattern.length();
    int namel = name.length();
    int pati = 0;
    int namei = 0;
    int namestart = 0;

    // An empty remainder, as left by "*", matches any name, even an empty one.
    if (patl == 0)
      return true;

    while (namestart < namel) {
      char c = pattern.charAt(pati);

      /*
       * A further '*' matches the rest recursively; if that fails,
       * retry from the next start position in the name.
       */
      if (c == '*') {
        String sub = pattern.substring(pati + 1);
        // Example: "a*c" on "abc". Once 'a' matches, the star retries "c" against "bc", which
        // succeeds.
        if (handleStar(name.substring(namei), sub))
          return true;
        pati = 0;
        namestart += 1;
        namei = namestart;
        continue;
      }

      if (c == name.charAt(namei)) {
        pati += 1;
        namei += 1;
        if (namei == namel && pati == patl)
          return true;

        // The pattern ran out before the name did. With no trailing star that is no match, e.g.
        // ".txt" at the start of ".txt.bak", so retry one position later.
        if (namei < namel && pati == patl) {
          // the name goes on past this match; try a later start
          pati = 0;
          namestart += 1;
          namei = namestart;
          continue;
        }

        // The name is used up partway through the pattern, which ends the loop. The tail check
        // below then decides: "ab*" on "xab" passes.
        if (namei == namel)
          namestart = namel;
      } else {
        // match failed, repick position
        pati = 0;
        namestart += 1;
        namei = namestart;

        // No start position is left to try.
        if (namestart == namel)
          return false;
      }
    }

    /*
     * Whatever is left of the pattern must be all '*'.
     */
    for (int z = pati; z < patl; ++z) {
      if (pattern.charAt(z) != '*')
        return false;
    }
    return true;
  }

  String filter;
}
