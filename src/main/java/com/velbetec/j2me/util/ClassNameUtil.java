package com.velbetec.j2me.util;

public abstract class ClassNameUtil {

  /**
   * @return the part of a class name after the last dot,
   * or null if no dot is found
   */
  public static String afterLastDot(String className) {
    int lastdot = className.lastIndexOf('.');
    if (lastdot < 0) return null;
    return className.substring(lastdot + 1, className.length());
  }

  /**
   * Returns the name of the class without the prefix of it's
   * package, if such prefix exists.
   * @param className - the name of the class (full path).
   * @return the name of the class without the package prefix.
   */
  public static String simpleName(String className) {
    String afterDot = afterLastDot(className);
    return (afterDot != null) ? afterDot : className;
  }

}
