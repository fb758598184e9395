/*
 * Small helpers for comparing strings and replacing text in a StringBuffer.
 */
package unnamed;

/**
 * String helpers missing from CLDC.
 */
public class StringUtil
{
  public static boolean equalsText(String a, String b)
  {
    // Only a is trimmed; b must match it exactly apart from letter case.
    return a.trim().equalsIgnoreCase(b);
  }

  public static void replaceAll(StringBuffer buffer, String from, String to)
  {
    String text = buffer.toString();
    buffer.setLength(0);
    int start = 0;
    // Replaces matches left to right without overlap: "aXbXc" with X replaced by "-" gives
    // "a-b-c".
    for(int at = text.indexOf(from); at >= 0; at = text.indexOf(from, start))
    {
      buffer.append(text.substring(start, at)).append(to);
      start = at + from.length();
    }
    buffer.append(text.substring(start));
  }
}
