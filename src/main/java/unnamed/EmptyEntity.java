/*
 * Entity subtype that adds no fields to the Entity base.
 */
package unnamed;

public final class EmptyEntity extends Entity {
}
