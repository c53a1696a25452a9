/*
 * Wraps a kXML element as a tree of typed settings. In mode 0 the get methods return the stored
 * value or the default. In any other mode they write the given value, or delete the key when it
 * equals the default, so one call site can both load and save. Each key is a child element with
 * "value" and "ver" attributes, and it is read back only when "ver" is "0". openChild marks opened
 * children with "dty" and markChanged sets "sc"; commit then walks the tree and stores a checksum
 * in "scval" for each node that carries both marks.
 */
package unnamed;

import org.kxml2.kdom.Element;

/**
 * Settings node
 */
public final class SettingsNode {
  /**
   * Wrapped element; reads and writes go straight to it, and child wrappers built from its
   * children work on the same tree.
   */
  private Element node;
  /**
   * Element last returned by nextChild, or null before the first call and after the children run
   * out.
   */
  private Element    cursor;
  /**
   * Raw position in node's children list, counting text children too, because getElement(index) is
   * applied to it directly.
   */
  private int            index;

  /**
   * Operation mode: 0 reads values from the node, any other value writes them
   * back to the node.
   */
  private int            mode;

  /**
   * Constructor. Creates new SettingsNode
   * 
   * @param node
   *          node to wrap
   */
  public SettingsNode(final Element node) {
    this.node = node;
    this.mode = 0;
  }

  /**
   * Marks node changed
   * 
   * @param changed
   *          not used
   */
  public final void markChanged(final boolean changed) {
    // Only the "sc" attribute is set; commit reads it later to choose between checksumming this
    // node and recursing into it.
    node.setAttribute("", "sc", "1");
  }

  /**
   * Stores the checksum of nodes marked with "sc" and "dty", clearing the
   * "dty" marks of the rest.
   */
  public final void commit() {
    String   sc;
    String   dty;
    Element element;
    Object obj;

    sc = node.getAttributeValue("", "sc");
    // A node whose "sc" is not "1" gets no checksum of its own: its element children are committed
    // in turn and its own "dty" mark is cleared.
    if ((sc == null) || (sc == "") || !sc.equals("1")) {
      for (int k = 0; k < node.getChildCount(); k++) {
        obj = node.getChild(k);
        if (obj instanceof Element) {
          element = (Element) obj;
          final SettingsNode child = new SettingsNode(element);
          child.commit();
        }
      }

      if (node.getAttributeValue("", "dty") != null) {
        node.setAttribute("", "dty", null);
      }
      return;
    }

    dty = node.getAttributeValue("", "dty");
    // A node marked with "sc" is checksummed only when openChild has also set "dty" to "1" on it
    // since that mark was last cleared.
    if ((dty == null) || (dty == "") || !dty.equals("1")) {
      return;
    }

    long sum;
    // checksum clears "dty" on this node and on each descendant it visits, so the next commit
    // skips this node until it is opened again.
    sum = checksum(node);
    node.setAttribute("", "scval", String.valueOf(sum));
  }

  /**
   * Folds the "scval" attribute and the text of element and all its descendants into one long.
   * Text is packed up to four chars per word, and each child element's sum is XORed in, so
   * swapping two adjacent child elements leaves the result unchanged.
   */
  private long checksum(final Element element) {
    long result = 0;

    if (element.getAttributeValue("", "dty") != null) {
      element.setAttribute("", "dty", null);
    }
    long word;
    byte shift = 0;
    char ch;
    String val;

    // of the attributes only "scval" is taken into account
    for (int k = 0; k < element.getAttributeCount(); k++) {
      word = 0;
      shift = 0;
      int c = 0;
      final String key = element.getAttributeName(k);
      if (key.equals("scval")) {
        val = element.getAttributeValue(k);
        if ((val != null) && (val.length() > 0)) {
          for (int i = 0; i < val.length(); i++) {
            ch = val.charAt(c);
            // Each char is shifted by 0, 8, 16 or 24 bits in int arithmetic and then widened; for
            // "ab" the word becomes 97 | (98 << 8) = 25185.
            word |= (long) (ch << shift);
            shift += 8;
            // After four chars the word is mixed in; shift restarts at 0, but word keeps its
            // earlier bits and the next chars are ORed onto them.
            if (shift == 32) {
              result = mixLongs(result, word);
              shift = 0;
            }
            c++;
          }
          // The last word is mixed once more after the loop, so a value of exactly four chars
          // mixes the same word twice.
          result = mixLongs(result, word);
        }
      }
    }

    Object obj;
    Element child;
    for (int k = 0; k < element.getChildCount(); k++) {
      obj = element.getChild(k);
      // Text children are folded the same way as the attribute value, in document order, each
      // starting from a fresh word.
      if (obj instanceof String) {
        val = element.getText(k);
        if ((val == null) || (val.length() <= 0)) {
          continue;
        }
        word = 0;
        shift = 0;
        int c = 0;
        for (int i = 0; i < val.length(); i++) {
          ch = val.charAt(c);
          word |= (long) (ch << shift);
          shift += 8;
          if (shift == 32) {
            result = mixLongs(result, word);
            shift = 0;
          }
          c++;
        }
        result = mixLongs(result, word);
      } else if (obj instanceof Element) {
        child = (Element) obj;
        // Child sums are XORed in directly rather than passed through mixLongs.
        result ^= checksum(child);
      }
    }
    return result;
  }

  /**
   * Offsets both inputs, then XORs the low 16 bits of each with the rest shifted right by 16.
   * Example: mixLongs(0, 0) gives a1 = 1973 and b1 = 2703, both below 65536, so the result is 1973
   * ^ 2703 = 3386.
   */
  private static long mixLongs(final long a, final long b) {
    final long a1 = a + 1973;
    final long b1 = b + 2703;

    final long xor = a1 & 0x000000000000FFFFL;
    final long xor1 = (a1 >> 16) ^ xor;
    final long xor2 = (b1 & 0x000000000000FFFFL) ^ xor1;
    return (b1 >> 16) ^ xor2;
  }

  /**
   * Sets settings mode
   * 
   * @param mode
   *          New mode
   */
  public final void setMode(final int mode) {
    this.mode = mode;
  }

  /**
   * Returns current settings mode
   * 
   * @return Current mode
   */
  public final int getMode() {
    return this.mode;
  }

  /**
   * Opens key tag as node
   * 
   * @param key
   *          key name
   * @param mode
   *          0 opens an existing child, 1 opens or creates it, 2 replaces it
   *          with a new one
   * @return SettingsNode or null
   */
  public final SettingsNode openChild(final String key, final int mode) {
    Element existing = null;
    try {
      // getElement throws a RuntimeException when no child has this name, so the catch turns "not
      // found" into null.
      existing = node.getElement("", key);
    } catch (RuntimeException e) {
      existing = null;
    }
    Element element;
    SettingsNode child;

    // Labeled so that a mode other than 0, 1 or 2 can leave the block and reach the second switch,
    // whose default returns null.
    openExisting:
    if (existing != null) {
      child = new SettingsNode(existing);
      switch (mode) {
      case 0:
      case 1:
        // Modes 0 and 1 return the first child with this name and mark it "dty" so that commit can
        // checksum it.
        existing.setAttribute("", "dty", String.valueOf(1));
        return child;
      case 2:
        // removeChild drops the first child with this name, which is the one getElement found,
        // before a fresh empty element takes its place.
        removeChild(child);
        element = node.createElement("", key);
        // Type 2 is kdom's element node type; addChild with only a type appends the child after
        // the existing children.
        node.addChild(2, element);
        element.setAttribute("", "dty", String.valueOf(1));
        child = new SettingsNode(element);
        return child;
      default:
        break openExisting;
      }
    }
    // Reached when no child exists or the mode is unknown: modes 1 and 2 create the child, and
    // mode 0 or any other mode returns null.
    switch (mode) {
    case 1:
    case 2:
      element = node.createElement("", key);
      node.addChild(2, element);
      element.setAttribute("", "dty", String.valueOf(1));
      child = new SettingsNode(element);
      return child;
    default:
      return null;
    }
  }

  /**
   * Removes specified child from current node.
   */
  public final void removeChild(final SettingsNode child) {
    // The child is found by name, not by identity, so when names repeat the first match is removed
    // even if child wraps a later one.
    final int k = node.indexOf("", child.node.getName(), 0);
    if (k != -1) {
      node.removeChild(k);
    }
  }

  /**
   * Returns node's child by it's order
   * 
   * @param start
   *          true to return the element at the current position instead of
   *          moving to the next one
   * 
   * @return SettingsNode or null
   */
  public final SettingsNode nextChild(final boolean start) {
    boolean searching = true;
    final int count = node.getChildCount();
    Element child;

    // A start call, or any call with no cursor, scans forward from index without moving past a
    // hit, so repeated start calls return the same element.
    if (start || (cursor == null)) {

      while (searching) {
        if (index < count) {
          // getElement(int) returns null for text and other non-element children, which are
          // stepped over.
          child = node.getElement(index);
          if (child != null) {
            cursor = child;
            searching = false;
            continue;
          }
          index++;
        } else {
          searching = false;
        }
      }
    } else {
      // Otherwise index first moves past the current element. Example: children text, A, text, B
      // give A on nextChild(true), then B, then null once index reaches 4.
      cursor = null;
      while (searching) {
        index++;
        if (index < count) {
          child = node.getElement(index);
          if (child != null) {
            cursor = child;
            searching = false;
            continue;
          }
        } else {
          searching = false;
        }
      }
    }
    if (cursor != null) {
      // A new wrapper is built on each call, so it starts in mode 0 with its own cursor.
      return new SettingsNode(cursor);
    } else {
      return null;
    }
  }

  /**
   * In mode 0 returns the stored value of the key, or def if there is none.
   * Otherwise stores value, or removes the key when value equals def.
   */
  public final boolean getBoolean(final String key, final boolean value, final boolean def) {
    return resolveBoolean(key, value, def, 0);
  }

  private boolean resolveBoolean(final String key, boolean value, final boolean def, final int step) {

    if (this.mode == 0) {
      boolean exists = false;
      Element element;
      element = null;

      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = null;
      }

      // A stored entry counts only when its "ver" is "0"; otherwise, or when the key is missing,
      // def is returned.
      if (element != null) {
        final String version = element.getAttributeValue("", "ver");
        if ((version != null) && version.equals(String.valueOf(0))) {
          final String stored = element.getAttributeValue("", "value");
          // Any stored text other than "1" reads as false.
          value = stored.equals(String.valueOf(1));
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      // Write mode stores only values that differ from def, creating the key element when
      // getElement throws.
      Element element;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = this.node.createElement("", key);
        this.node.addChild(2, element);
      }
      element.setAttribute("", "value", value ? "1" : "0");
      element.setAttribute("", "ver", String.valueOf(0));
    } else {
      // A value equal to def deletes the key, so reading it back in mode 0 yields def again.
      final int k = this.node.indexOf("", key, 0);
      if (k != -1) {
        this.node.removeChild(k);

      }
    }

    // In write mode the given value is returned unchanged, so the caller gets the same result in
    // both directions.
    return value;

  }

  /**
   * Same as getBoolean for short values.
   */
  public final short getShort(final String key, short value, final short def) {
    return resolveShort(key, value, def, 0);
  }

  private short resolveShort(final String key, short value, final short def, final int step) {
    if (this.mode == 0) {
      boolean exists = false;
      Element element;
      element = null;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = null;
      }
      if (element != null) {
        final String version = element.getAttributeValue("", "ver");
        if ((version != null) && version.equals(String.valueOf(0))) {
          final String stored = element.getAttributeValue("", "value");
          // Text that is not a valid short makes parseShort throw NumberFormatException, which is
          // not caught here.
          value = Short.parseShort(stored);
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element element;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = this.node.createElement("", key);
        this.node.addChild(2, element);
      }
      element.setAttribute("", "value", String.valueOf(value));
      element.setAttribute("", "ver", String.valueOf(0));
    } else {
      final int k = this.node.indexOf("", key, 0);
      if (k != -1) {
        this.node.removeChild(k);

      }
    }
    return value;

  }

  /**
   * Same as getBoolean for int values.
   */
  public final int getInt(final String key, int value, final int def) {
    return resolveInt(key, value, def, 0);
  }

  private int resolveInt(final String key, int value, final int def, int step) {
    if (this.mode == 0) {
      boolean exists = false;
      Element element;
      element = null;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = null;
      }
      if (element != null) {
        final String version = element.getAttributeValue("", "ver");
        if ((version != null) && version.equals(String.valueOf(0))) {
          final String stored = element.getAttributeValue("", "value");
          // As in resolveShort, text that is not a valid int makes parseInt throw
          // NumberFormatException.
          value = Integer.parseInt(stored);
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element element;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = this.node.createElement("", key);
        this.node.addChild(2, element);
      }
      element.setAttribute("", "value", String.valueOf(value));
      element.setAttribute("", "ver", String.valueOf(0));
    } else {
      final int k = this.node.indexOf("", key, 0);
      if (k != -1) {
        this.node.removeChild(k);

      }
    }
    return value;

  }

  /**
   * Same as getBoolean for long values.
   */
  public final long getLong(String key, long value, final long def, final int step) {
    if (this.mode == 0) {
      boolean exists = false;
      Element element;
      element = null;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = null;
      }
      if (element != null) {
        String version = element.getAttributeValue("", "ver");
        if ((version != null) && version.equals(String.valueOf(0))) {
          String stored = element.getAttributeValue("", "value");
          // Text that is not a valid long makes parseLong throw NumberFormatException.
          value = Long.parseLong(stored);
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element element;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = this.node.createElement("", key);
        this.node.addChild(2, element);
      }
      element.setAttribute("", "value", String.valueOf(value));
      element.setAttribute("", "ver", String.valueOf(0));
    } else {
      int k = this.node.indexOf("", key, 0);
      if (k != -1) {
        this.node.removeChild(k);
      }
    }
    return value;
  }

  /**
   * Same as getBoolean for string values.
   */
  public final String getString(String key, String value, final String def) {
    return resolveString(key, value, def, 0);
  }

  private String resolveString(final String key, String value, final String def, final int step) {
    if (this.mode == 0) {
      boolean exists = false;
      Element element;
      element = null;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = null;
      }
      if (element != null) {
        final String version = element.getAttributeValue("", "ver");
        if ((version != null) && version.equals(String.valueOf(0))) {
          value = element.getAttributeValue("", "value");
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (((def == null) && (value == null)) || ((def != null) && (value != null) && value.equals(def))) {
      final int k = this.node.indexOf("", key, 0);
      if (k != -1) {
        this.node.removeChild(k);

      }
    } else {
      Element element;
      try {
        element = this.node.getElement("", key);
      } catch (RuntimeException e) {
        element = this.node.createElement("", key);
        this.node.addChild(2, element);
      }

      if (value != null) {
        element.setAttribute("", "value", value);
      } else {
        // A null value paired with a non-null def clears an existing "value" attribute but still
        // sets "ver", so a later read returns null instead of def.
        final String oldValue = element.getAttributeValue("", "value");
        if (oldValue != null) {
          element.setAttribute("", "value", value);
        }
      }
      element.setAttribute("", "ver", String.valueOf(0));
    }

    return value;

  }
}
