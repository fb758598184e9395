/*
 * Runs Connection against a local HttpServer and checks reply parsing, error texts and URL
 * encoding. Each case sets code and body before calling finishRequest, and the handler records the
 * raw query so the submitted URL can be compared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import main.GameMIDlet;

/** Connection against a canned HTTP answer: the status code and body set by each case. */
public class ConnectionTest
{
  int code = 200;
  String body, query;
  HttpServer server;

  Connection client(String path) throws Exception
  {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      query = ex.getRequestURI().getRawQuery();
      byte[] b = body.getBytes(StandardCharsets.UTF_8);
      // A length of -1 tells HttpServer to send no body; it is used for the empty reply.
      ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    GameMIDlet.leaderBoardUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
    // No owner is needed, because finishRequest never touches it.
    return new Connection(null);
  }

  @After
  public void stop()
  {
    server.stop(0);
  }

  @Test
  public void answersAreParsed() throws Exception
  {
    Connection c = client("/leaderboard");
    // Trace: ann/30 is read with its \r dropped, "no tab" and "bob\tx" are skipped, and "c d\te\t
    // 7 " becomes name "c d\te" with score 7. Then a to f fill the last six slots, and g is left
    // out because eight rows are already stored.
    body = "YES\r\nann\t30\r\nno tab\nbob\tx\nc d\te\t 7 \na\t8\nb\t7\nc\t6\nd\t5\ne\t4\nf\t3\ng\t2\n";
    c.finishRequest();
    assertEquals("YES", Connection.statusText);
    assertEquals(8, c.scoreCount);
    assertEquals("ann", c.scores[0].name);
    assertEquals(30, c.scores[0].score);
    assertEquals("c d\te", c.scores[1].name);
    assertEquals(7, c.scores[1].score);
    assertEquals("f", c.scores[7].name);

    // A status other than YES becomes the text shown, and no rows are counted.
    body = "Server busy\nx\t1\n";
    c.finishRequest();
    assertEquals("Server busy", Connection.statusText);
    assertEquals(0, c.scoreCount);

    // The body of a non-200 reply is never read, so the error text replaces the status.
    code = 500;
    body = "YES\na\t1\n";
    c.finishRequest();
    assertEquals("Connection Error.", Connection.statusText);
    assertEquals(0, c.scoreCount);

    code = 200;
    body = "";
    c.finishRequest();
    assertEquals("Connection Error.", Connection.statusText);
  }

  @Test
  public void submitSendsEncodedNameAndScoreOnce() throws Exception
  {
    // The base URL already has a query, so the entry is joined with '&'.
    Connection c = client("/leaderboard?v=1");
    body = "YES\n";
    c.addEntry("A b&\u00e9", "42");
    c.finishRequest();
    assertEquals("v=1&name=A%20b%26%C3%A9&score=42", query);
    // The entry was cleared after sending, so this repeat request only lists.
    c.finishRequest();
    assertEquals("v=1", query);
  }
}
