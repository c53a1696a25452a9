/*
 * Gives the engine a fixed set of outcome objects, each built once in the static block with an
 * integer code. The alias names are bound to those same objects, so identity checks treat SUCCESS
 * and OK alike. isOk and isError split on the sign of the code.
 */
package unnamed;

/**
 * Outcome of an engine call. The values are shared and compared by identity,
 * several names standing for one value; the ones with a negative code are
 * errors.
 */
public final class Result {
	public static final Result OK;
	public static final Result HANDLED;
	public static final Result IGNORED;
	public static final Result QUIT;
	public static final Result FAILED;
	public static final Result NOT_FOUND;
	public static final Result NO_MEMORY;
	public static final Result NOT_READY;
	public static final Result UNSUPPORTED;
	public static final Result INVALID;
	public static final Result ABORTED;
	public static final Result NO_GAME;
	public static final Result NO_APPLICATION;
	public static final Result DONE;
	public static final Result SUCCESS;
	public static final Result CONTINUE;
	public static final Result CONSUMED;
	public static final Result UNHANDLED;
	public static final Result NOT_HANDLED;
	public static final Result NOT_CONSUMED;
	public static final Result FAILURE;
	public static final Result ERROR;
	public static final Result ABORT;
	public static final Result OUT_OF_MEMORY;

	public final int code;

	static {
		OK = new Result(0);
		HANDLED = new Result(1);
		IGNORED = new Result(2);
		// QUIT has code -10, so isError is true for it, like the other failure values.
		QUIT = new Result(-10);
		FAILED = new Result(-1);
		NOT_FOUND = new Result(-2);
		NO_MEMORY = new Result(-3);
		NOT_READY = new Result(-4);
		UNSUPPORTED = new Result(-5);
		INVALID = new Result(-6);
		ABORTED = new Result(-7);
		NO_GAME = new Result(-8);
		NO_APPLICATION = new Result(-9);
		// Chained assignment makes DONE, SUCCESS and CONTINUE the very object OK, so DONE == OK
		// holds.
		DONE = SUCCESS = CONTINUE = OK;
		CONSUMED = HANDLED;
		UNHANDLED = NOT_HANDLED = NOT_CONSUMED = IGNORED;
		FAILURE = ERROR = FAILED;
		ABORT = ABORTED;
		OUT_OF_MEMORY = NO_MEMORY;
	}

	/**
	 * Private, so no outside instance can exist and identity checks reach every value.
	 */
	private Result(int code) {
		this.code = code;
	}

	/**
	 * HANDLED (1) and IGNORED (2) also count as ok; only negative codes fail.
	 */
	public final boolean isOk() {
		return code >= 0;
	}

	public final boolean isError() {
		return code < 0;
	}
}
