/*
 * Holds the app name, "AwZZ" by default; GameMidlet builds its settings store name from it.
 */
package unnamed;

public final class AppName {
    String name;

    protected AppName() {
        name = "AwZZ";
    }

    public final void setName(String name) {
        this.name = name;
    }
}
