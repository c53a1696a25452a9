package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>
 * Settings store kept as an XML document in RMS.
 * </p>
 * <p>
 * getInstance returns a shared instance.
 * </p>
 */
public final class SettingsStore {
  private Document store;
  private boolean dirty = false;
  private String  path = "";

  private static SettingsStore instance;

  /**
   * Constructor
   */
  public SettingsStore() {
    store = new Document();
  }

  /**
   * Gets instance of SettingsStore
   * 
   * @return instance
   */
  public static SettingsStore getInstance() {
    if (instance == null) {
      instance = new SettingsStore();
    }
    return instance;
  }

  /**
   * <p>
   * Opens store for specific path.
   * </p>
   * <p>
   * Does not load the stored data
   * </p>
   * 
   * @param path
   *          store path
   */
  public final Result open(final String path, final boolean rep) {
    dirty = false;
    this.path = path;
    store.createElement("", this.path);
    return Result.SUCCESS;
  }

  /**
   * Loads data from the RMS store.
   * 
   * @param path
   *          path to load from
   * @param change
   *          not used
   * @return SUCCESS on success, otherwise FAILURE
   */
  public final Result load(final String path, final boolean change) {
    Result rv = Result.FAILURE;
    InputStream is = RmsStorage.openInput(path);
    this.path = path;
    dirty = false;
    if (is != null) {
      try {
        final KXmlParser px = new KXmlParser();
        px.setInput(is, "UTF-8");
        store.parse(px);
        rv = Result.SUCCESS;
      } catch (IOException e) {
        e.printStackTrace();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      }
      RmsStorage.closeInput(is);
    }
    return rv;
  }

  /**
   * Commits the settings and saves them to the RMS store
   * 
   * @param saveAll
   *          passed to the store as "no compression" when true
   * @return SUCCESS
   */
  public final Result save(final boolean saveAll) {
    OutputStream o;
    try {
      final Element node = store.getRootElement();
      SettingsNode sp = new SettingsNode(node);
      sp.commit();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    boolean compAll = (saveAll) ? false : dirty;
    o = RmsStorage.openOutput(path);
    if (o != null) {
      try {
        final KXmlSerializer px = new KXmlSerializer();

        px.setOutput(o, "UTF-8");
        px.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", !dirty);
        store.write(px);
      } catch (IOException e) {
        e.printStackTrace();
      }
      RmsStorage.writeStore(o, compAll);
    }

    return Result.SUCCESS;
  }

  /**
   * Retrieves settings node for the current path
   * 
   * @return SettingsNode instance
   */
  public final SettingsNode getNode() {
    if ((path == null) || (path.length() == 0)) {
      return null;
    }
    Element kl;
    try {
      kl = store.getRootElement();
    } catch (RuntimeException re) {
      kl = store.createElement("", path);
      store.addChild(2, kl);
    }
    return new SettingsNode(kl);
  }

  private ByteArrayOutputStream serialize() {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    KXmlSerializer px = new KXmlSerializer();
    try {
      px.setOutput(os, "UTF-8");
      store.write(px);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return os;
  }

  public final String toString() {
    return serialize().toString();
  }

}
