/*
 * Empty final subclass of BitFlags that adds no members of its own.
 */
package ua.cv.westward.nt2.model;

import ua.cv.westward.library.util.BitFlags;

public final class NetworkBase extends BitFlags {
}
