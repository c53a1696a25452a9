/*
 * Key kinds as a fixed set of singleton instances compared by identity, as BetScreen2.onKey does
 * with ==. The constructor keeps no value, so the int only tells the instances apart in the
 * source.
 */
package unnamed;

public final class KeyCode {
	public static final KeyCode KIND_0;
	public static final KeyCode KIND_1;
	public static final KeyCode KIND_2;
	public static final KeyCode KIND_3;
	public static final KeyCode KIND_5;
	public static final KeyCode KIND_6;
	public static final KeyCode KIND_7;
	public static final KeyCode KIND_8;
	public static final KeyCode KIND_9;

	static {
		KIND_0 = new KeyCode(0);
		KIND_1 = new KeyCode(1);
		KIND_2 = new KeyCode(2);
		KIND_3 = new KeyCode(3);
		new KeyCode(4);
		KIND_5 = new KeyCode(5);
		KIND_6 = new KeyCode(6);
		KIND_7 = new KeyCode(7);
		KIND_8 = new KeyCode(8);
		KIND_9 = new KeyCode(9);
	}

	private KeyCode(int i) {
	}
}
