/*
 * Three plain int fields grouped as one mutable value.
 */
package unnamed;

public final class IntTriple
   
{
	int first;
	int second;
	int third;
}
