package unnamed;

/**
 * 
 * Interface for visiting settings nodes.
 * 
 */
public interface Visitor {
  /**
   * The meaning of arg and of the returned value is left to implementers.
   */
  public Object visit(SettingsNode node, Object arg);

}
