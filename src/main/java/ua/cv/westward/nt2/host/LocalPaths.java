/*
 * Classifies a path string by its leading characters only; nothing on disk is checked.
 */
package ua.cv.westward.nt2.host;

/**
 * Tells paths on this device's file system from other locations.
 */
public final class LocalPaths {

    private LocalPaths() {
    }

    /**
     * True for an absolute file system path, e.g. "/sdcard/Download/networktools2.xml". A relative
     * path, a URL or URI ("http://host/file.xml", "content://...", "file:///sdcard/x.xml") and a
     * network path ("//server/share") are not local.
     */
    public static boolean isLocalPath(String path) {
        // One leading slash marks a local path, so "/" alone counts, while "///x" fails the second
        // test; a null path throws NullPointerException.
        return path.startsWith("/") && !path.startsWith("//");
    }
}
