package unnamed;

import org.kxml2.kdom.Element;

/**
 * Settings node
 */
public final class SettingsNode {
  private Element node;
  private Element    cursor;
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
    node.setAttribute("", "sc", "1");
  }

  /**
   * Stores the checksum of nodes marked with "sc" and "dty", clearing the
   * "dty" marks of the rest.
   */
  public final void commit() {
    String   sc;
    String   dty;
    Element n;
    Object obj;

    sc = node.getAttributeValue("", "sc");
    if ((sc == null) || (sc == "") || !sc.equals("1")) {
      for (int k = 0; k < node.getChildCount(); k++) {
        obj = node.getChild(k);
        if (obj instanceof Element) {
          n = (Element) obj;
          final SettingsNode sq = new SettingsNode(n);
          sq.commit();
        }
      }

      if (node.getAttributeValue("", "dty") != null) {
        node.setAttribute("", "dty", null);
      }
      return;
    }

    dty = node.getAttributeValue("", "dty");
    if ((dty == null) || (dty == "") || !dty.equals("1")) {
      return;
    }

    long sv;
    sv = checksum(node);
    node.setAttribute("", "scval", String.valueOf(sv));
  }

  private long checksum(final Element node1) {
    long result = 0;

    if (node1.getAttributeValue("", "dty") != null) {
      node1.setAttribute("", "dty", null);
    }
    long sv;
    byte bitofset = 0;
    char ch;
    String val;

    // of the attributes only "scval" is taken into account
    for (int k = 0; k < node1.getAttributeCount(); k++) {
      sv = 0;
      bitofset = 0;
      int c = 0;
      final String key = node1.getAttributeName(k);
      if (key.equals("scval")) {
        val = node1.getAttributeValue(k);
        if ((val != null) && (val.length() > 0)) {
          for (int i = 0; i < val.length(); i++) {
            ch = val.charAt(c);
            sv |= (long) (ch << bitofset);
            bitofset += 8;
            if (bitofset == 32) {
              result = mixLongs(result, sv);
              bitofset = 0;
            }
            c++;
          }
          result = mixLongs(result, sv);
        }
      }
    }

    Object obj;
    Element n;
    for (int k = 0; k < node1.getChildCount(); k++) {
      obj = node1.getChild(k);
      if (obj instanceof String) {
        val = node1.getText(k);
        if ((val == null) || (val.length() <= 0)) {
          continue;
        }
        sv = 0;
        bitofset = 0;
        int c = 0;
        for (int i = 0; i < val.length(); i++) {
          ch = val.charAt(c);
          sv |= (long) (ch << bitofset);
          bitofset += 8;
          if (bitofset == 32) {
            result = mixLongs(result, sv);
            bitofset = 0;
          }
          c++;
        }
        result = mixLongs(result, sv);
      } else if (obj instanceof Element) {
        n = (Element) obj;
        result ^= checksum(n);
      }
    }
    return result;
  }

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
    Element kkl = null;
    try {
      kkl = node.getElement("", key);
    } catch (RuntimeException e) {
      kkl = null;
    }
    Element o;
    SettingsNode ak;

    ioeg:
    if (kkl != null) {
      ak = new SettingsNode(kkl);
      switch (mode) {
      case 0:
      case 1:
        kkl.setAttribute("", "dty", String.valueOf(1));
        return ak;
      case 2:
        removeChild(ak);
        o = node.createElement("", key);
        node.addChild(2, o);
        o.setAttribute("", "dty", String.valueOf(1));
        ak = new SettingsNode(o);
        return ak;
      default:
        break ioeg;
      }
    }
    switch (mode) {
    case 1:
    case 2:
      o = node.createElement("", key);
      node.addChild(2, o);
      o.setAttribute("", "dty", String.valueOf(1));
      ak = new SettingsNode(o);
      return ak;
    default:
      return null;
    }
  }

  /**
   * Removes specified child from current node.
   */
  public final void removeChild(final SettingsNode child) {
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
    boolean linp = true;
    final int count = node.getChildCount();
    Element child;

    if (start || (cursor == null)) {

      while (linp) {
        if (index < count) {
          child = node.getElement(index);
          if (child != null) {
            cursor = child;
            linp = false;
            continue;
          }
          index++;
        } else {
          linp = false;
        }
      }
    } else {
      cursor = null;
      while (linp) {
        index++;
        if (index < count) {
          child = node.getElement(index);
          if (child != null) {
            cursor = child;
            linp = false;
            continue;
          }
        } else {
          linp = false;
        }
      }
    }
    if (cursor != null) {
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
    final SettingsNode sp = this;
    final String val = key;

    if (sp.mode == 0) {
      boolean exists = false;
      Element kk;
      kk = null;

      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = null;
      }

      if (kk != null) {
        final String lt = kk.getAttributeValue("", "ver");
        if ((lt != null) && lt.equals(String.valueOf(0))) {
          final String ty = kk.getAttributeValue("", "value");
          value = ty.equals(String.valueOf(1));
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element kk;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = sp.node.createElement("", val);
        sp.node.addChild(2, kk);
      }
      kk.setAttribute("", "value", value ? "1" : "0");
      kk.setAttribute("", "ver", String.valueOf(0));
    } else {
      final int k = sp.node.indexOf("", val, 0);
      if (k != -1) {
        sp.node.removeChild(k);

      }
    }

    return value;

  }

  /**
   * Same as getBoolean for short values.
   */
  public final short getShort(final String key, short value, final short def) {
    return resolveShort(key, value, def, 0);
  }

  private short resolveShort(final String key, short value, final short def, final int step) {
    final SettingsNode sp = this;
    final String val = key;
    if (sp.mode == 0) {
      boolean exists = false;
      Element kk;
      kk = null;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = null;
      }
      if (kk != null) {
        final String lt = kk.getAttributeValue("", "ver");
        if ((lt != null) && lt.equals(String.valueOf(0))) {
          final String ty = kk.getAttributeValue("", "value");
          value = Short.parseShort(ty);
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element kk;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = sp.node.createElement("", val);
        sp.node.addChild(2, kk);
      }
      kk.setAttribute("", "value", String.valueOf(value));
      kk.setAttribute("", "ver", String.valueOf(0));
    } else {
      final int k = sp.node.indexOf("", val, 0);
      if (k != -1) {
        sp.node.removeChild(k);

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
    final SettingsNode sp = this;
    final String val = key;
    if (sp.mode == 0) {
      boolean exists = false;
      Element kk;
      kk = null;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = null;
      }
      if (kk != null) {
        final String lt = kk.getAttributeValue("", "ver");
        if ((lt != null) && lt.equals(String.valueOf(0))) {
          final String ty = kk.getAttributeValue("", "value");
          value = Integer.parseInt(ty);
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element kk;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = sp.node.createElement("", val);
        sp.node.addChild(2, kk);
      }
      kk.setAttribute("", "value", String.valueOf(value));
      kk.setAttribute("", "ver", String.valueOf(0));
    } else {
      final int k = sp.node.indexOf("", val, 0);
      if (k != -1) {
        sp.node.removeChild(k);

      }
    }
    return value;

  }

  /**
   * Same as getBoolean for long values.
   */
  public final long getLong(String val, long value, final long def, final int step) {
    final SettingsNode sp = this;
    if (sp.mode == 0) {
      boolean exists = false;
      Element kk;
      kk = null;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = null;
      }
      if (kk != null) {
        String lt = kk.getAttributeValue("", "ver");
        if ((lt != null) && lt.equals(String.valueOf(0))) {
          String ty = kk.getAttributeValue("", "value");
          value = Long.parseLong(ty);
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (value != def) {
      Element kk;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = sp.node.createElement("", val);
        sp.node.addChild(2, kk);
      }
      kk.setAttribute("", "value", String.valueOf(value));
      kk.setAttribute("", "ver", String.valueOf(0));
    } else {
      int k = sp.node.indexOf("", val, 0);
      if (k != -1) {
        sp.node.removeChild(k);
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
    final SettingsNode sp = this;
    final String val = key;
    if (sp.mode == 0) {
      boolean exists = false;
      Element kk;
      kk = null;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = null;
      }
      if (kk != null) {
        final String lt = kk.getAttributeValue("", "ver");
        if ((lt != null) && lt.equals(String.valueOf(0))) {
          value = kk.getAttributeValue("", "value");
          exists = true;
        }
      }

      if (!exists) {
        value = def;

      }
    } else if (((def == null) && (value == null)) || ((def != null) && (value != null) && value.equals(def))) {
      final int k = sp.node.indexOf("", val, 0);
      if (k != -1) {
        sp.node.removeChild(k);

      }
    } else {
      Element kk;
      try {
        kk = sp.node.getElement("", val);
      } catch (RuntimeException e) {
        kk = sp.node.createElement("", val);
        sp.node.addChild(2, kk);
      }

      final String nv = value;
      if (value != null) {
        kk.setAttribute("", "value", nv);
      } else {
        final String lt = kk.getAttributeValue("", "value");
        if (lt != null) {
          kk.setAttribute("", "value", nv);
        }
      }
      kk.setAttribute("", "ver", String.valueOf(0));
    }

    return value;

  }
}
