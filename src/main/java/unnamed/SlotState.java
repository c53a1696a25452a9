package unnamed;

public final class SlotState
{
	int index;
	Card card;
}
