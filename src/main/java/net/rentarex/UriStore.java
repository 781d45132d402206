/*
 * Has only a package-private constructor that takes a Context and Options and keeps neither, so
 * instances hold no state.
 */
package net.rentarex;

import android.content.Context;

import app.settings.Options;

/**
 * The store of request uri that RequestStore.getInstance builds. It keeps nothing: the game
 * never calls getInstance.
 */
final class UriStore {

    UriStore(Context context, Options options) {
    }
}
