package unnamed;

import java.util.Vector;

/** A list of objects: rectangles, cards, pending moves. */
public class ActionList extends ObjectList {
}
