package unnamed;

/** Base of the option dialogs that ask EventHandler (1260) before they apply. */
public abstract class BaseScreen extends Form {
	/** The question the confirm dialog shows (a string id). */
	public int dialogId;

	/** Applies the dialog's choices (the confirm dialog's Yes). */
	public abstract Result applyChoices();

	/** Leaves the dialog unchanged (the confirm dialog's No). */
	public abstract Result cancel();
}
