// Stand-in for the ad SDK's flag store: every flag is off.
package adinit;

public final class ListItem {
    public static ListItem flags = new ListItem();

    public final Store store = new Store();

    public static final class Store {

        public Object get(Object key) {
            return Boolean.FALSE;
        }
    }
}
