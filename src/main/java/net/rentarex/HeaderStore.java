/*
 * Has only a package-private constructor that takes a Context and Options and keeps neither, so an
 * instance holds no state.
 */
package net.rentarex;

import android.content.Context;

import app.settings.Options;

/**
 * The store of request headers that RequestStore.getInstance builds. It keeps nothing: the game
 * never calls getInstance.
 */
final class HeaderStore {

    HeaderStore(Context context, Options options) {
    }
}
