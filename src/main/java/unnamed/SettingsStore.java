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
  /**
   * Holds one document whose root element is named after the path.
   */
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
    // createElement does not add the element to the document; getNode adds the root on first use.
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
    Result result = Result.FAILURE;
    // openInput may return the bundled resource instead of stored data, or null.
    InputStream input = RmsStorage.openInput(path);
    // The path is kept even when loading fails, so a later save writes to it.
    this.path = path;
    dirty = false;
    if (input != null) {
      try {
        final KXmlParser parser = new KXmlParser();
        parser.setInput(input, "UTF-8");
        store.parse(parser);
        result = Result.SUCCESS;
      } catch (IOException e) {
        e.printStackTrace();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      }
      RmsStorage.closeInput(input);
    }
    return result;
  }

  /**
   * Commits the settings and saves them to the RMS store
   * 
   * @param saveAll
   *          passed to the store as "no compression" when true
   * @return SUCCESS
   */
  public final Result save(final boolean saveAll) {
    OutputStream output;
    try {
      // Commit runs before writing so scval checksums match the data saved. A document with no
      // root throws here; save continues and still writes.
      final Element node = store.getRootElement();
      SettingsNode root = new SettingsNode(node);
      root.commit();
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    boolean compress = (saveAll) ? false : dirty;
    output = RmsStorage.openOutput(path);
    if (output != null) {
      try {
        final KXmlSerializer serializer = new KXmlSerializer();

        serializer.setOutput(output, "UTF-8");
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", !dirty);
        store.write(serializer);
      } catch (IOException e) {
        e.printStackTrace();
      }
      // writeStore closes both the store and output; if the store cannot be opened nothing is
      // written, yet SUCCESS is returned.
      RmsStorage.writeStore(output, compress);
    }

    return Result.SUCCESS;
  }

  /**
   * Retrieves settings node for the current path
   * 
   * @return SettingsNode instance
   */
  public final SettingsNode getNode() {
    // There is no node until open or load has set a path.
    if ((path == null) || (path.length() == 0)) {
      return null;
    }
    Element root;
    try {
      root = store.getRootElement();
    } catch (RuntimeException re) {
      root = store.createElement("", path);
      store.addChild(2, root);
    }
    return new SettingsNode(root);
  }

  private ByteArrayOutputStream serialize() {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    KXmlSerializer serializer = new KXmlSerializer();
    try {
      serializer.setOutput(os, "UTF-8");
      store.write(serializer);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return os;
  }

  public final String toString() {
    return serialize().toString();
  }

}
