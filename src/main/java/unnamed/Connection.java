/*
 * Talks to the leaderboard server with one HTTP GET per request and keeps the parsed scores.
 * beginRequest clears any pending entry and records the player's name, and addEntry sets a name
 * and score to submit. finishRequest sends the request, fills the preallocated scores array from
 * the reply and clears the pending entry, so the next request only lists unless addEntry is called
 * again. Results go to the shared statics statusText, lastName and GameScreen.httpStatus.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMIDlet;

/**
 * Online leaderboard client.
 *
 * One HTTP GET to GameMIDlet.leaderBoardUrl:
 *   list:   GET url
 *   submit: GET url?name=NAME&score=SCORE  (NAME percent-encoded UTF-8)
 * The answer is UTF-8 text. Its first line is the status: "YES" when the
 * request was served, else a message to show (e.g. "NO" for a rejected
 * entry). After "YES" come at most 8 lines "name TAB score", best first.
 */
public class Connection
{
  public static String lastName;
  public static String statusText = "";
  /**
   * Number of valid rows at the start of scores; rows past it keep the values of earlier replies.
   */
  public int           scoreCount;
  public ScoreEntry[]  scores;
  GameScreen           owner;
  String               entryName;
  String               entryScore;

  public Connection(GameScreen owner)
  {
    this.owner = owner;
    // The rows are allocated once here and overwritten in place by each reply.
    scores = new ScoreEntry[HighScoreScreen.maxEntries];
    for(int i = 0; i < scores.length; i++)
    {
      scores[i] = new ScoreEntry();
      scores[i].clear();
    }
  }

  public void beginRequest()
  {
    entryName  = null;
    entryScore = null;
    lastName = owner.renderer.name;
  }

  public void addEntry(String name, String score)
  {
    entryName  = name;
    entryScore = score;
  }

  public void finishRequest()
  {
    HttpConnection http   = null;
    InputStream    in     = null;
    int            code   = 0;
    int            count  = 0;
    String         status = null;
    try
    {
      String base = GameMIDlet.leaderBoardUrl;
      StringBuffer url = new StringBuffer(base);
      if(entryName != null)
      {
        // Joins an existing query with '&', otherwise starts one with '?'.
        url.append(base.indexOf('?') < 0 ? '?' : '&');
        url.append("name=").append(encode(entryName));
        url.append("&score=").append(encode(entryScore));
      }
      http = (HttpConnection) Connector.open(url.toString());
      code = http.getResponseCode();
      if(code == HttpConnection.HTTP_OK)
      {
        in = http.openInputStream();
        String text = new String(ImageLoader.readAll(in), "UTF-8");
        int start = 0;
        while(start < text.length())
        {
          int end = text.indexOf('\n', start);
          if(end < 0)
          {
            end = text.length();
          }
          String row = text.substring(start, end);
          start = end + 1;
          if(row.endsWith("\r"))
          {
            row = row.substring(0, row.length() - 1);
          }
          if(status == null)
          {
            // The first line, trimmed, is the status. Data rows are read only when it is exactly
            // YES, and reading stops once scores is full.
            status = row.trim();
            continue;
          }
          if(!status.equals("YES") || count >= scores.length)
          {
            break;
          }
          // The last tab splits the name from the score, so a name may itself contain tabs: "c
          // d\te\t 7 " gives name "c d\te" and score 7. A row without a tab or with a non-numeric
          // score is skipped without using a slot.
          int tab = row.lastIndexOf('\t');
          if(tab >= 0)
          {
            try
            {
              scores[count].score = Integer.parseInt(row.substring(tab + 1).trim());
              scores[count].name  = row.substring(0, tab);
              count++;
            }
            catch(NumberFormatException e)
            {
            }
          }
        }
      }
    }
    catch(Exception e)
    {
      // Any failure, including an unreadable reply, drops the status so that the error text below
      // is used.
      status = null;
    }
    finally
    {
      try
      {
        if(in != null)
        {
          in.close();
        }
        if(http != null)
        {
          http.close();
        }
      }
      catch(Exception e)
      {
      }
    }
    // a non-200 code, an empty answer or an exception: only the three
    // texts drawConnecting knows end the "Connecting..." screen
    if(status == null || status.length() == 0)
    {
      status = "Connection Error.";
    }
    entryName  = null;
    entryScore = null;
    scoreCount = status.equals("YES") ? count : 0;
    statusText = status;
    // The HTTP code is kept even on failure; it stays 0 when no response code was obtained.
    GameScreen.httpStatus = code;
  }

  static String encode(String s)
  {
    StringBuffer out = new StringBuffer();
    byte[] b;
    try
    {
      b = s.getBytes("UTF-8");
    }
    catch(Exception e)
    {
      b = s.getBytes();
    }
    for(int i = 0; i < b.length; i++)
    {
      int c = b[i] & 0xff;
      // Unreserved characters pass through. Every other UTF-8 byte becomes %XX in upper-case hex,
      // so "é" (C3 A9) becomes %C3%A9 and a space becomes %20.
      if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
        || c == '-' || c == '_' || c == '.' || c == '~')
      {
        out.append((char) c);
      }
      else
      {
        out.append('%');
        out.append("0123456789ABCDEF".charAt(c >> 4));
        out.append("0123456789ABCDEF".charAt(c & 15));
      }
    }
    return out.toString();
  }
}
