package app.settings;

/**
 * The options RequestStore.getInstance passes to its stores. It holds nothing.
 */
public final class Options {
}
