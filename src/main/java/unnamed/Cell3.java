/*
 * Plain record of a byte kind and a start and end integer.
 */
package unnamed;

public final class Cell3 {
	public byte kind;
	public int start;
	public int end;
}
