/*
 * Holds one table entry for ItemListScreen; the owner argument is ignored.
 */
package unnamed;

final class MenuItem {
	int group = 0;
	int state;
	int value;
	int textId;

	MenuItem(ItemListScreen owner) {
	}
}
