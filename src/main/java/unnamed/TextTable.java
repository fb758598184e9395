package unnamed;

/**
 * The game's texts by id.
 */
public class TextTable
{
  String texts[];

  TextTable(String texts[])
  {
    this.texts = texts;
  }

  public String get(int id)
  {
    // Gives null for an id out of range and for an id with no text.
    return id >= 0 && id < texts.length ? texts[id] : null;
  }
}
