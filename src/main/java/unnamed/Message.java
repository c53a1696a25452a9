/*
 * Empty base type for key, character, pointer and gadget events.
 */
package unnamed;

public class Message {
}
