/*
 * Searches the file system from the root for directories this process can write to.
 * findWritablePaths resets the static writableDirs list and fills it through the recursive
 * scanDirectories walk. It then confirms each hit by creating and deleting a probe file with
 * isWritablePath, cuts a shorter ancestor path with indexOfNth, and keeps ancestors that pass the
 * same probe. Because the walk shares writableDirs, two searches must not overlap, and the list is
 * emptied again before the method returns.
 */
package com.obdera.yanxiu.course.utils;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
    public static ArrayList<File> writableDirs;

    public static ArrayList<String> findWritablePaths() {
        File root = new File("/");
        // A depth of 3 lets directories up to three levels down, such as /a/b/c, be collected, but
        // nothing below them.
        int maxDepth = 3;
        ArrayList<File> writables = new ArrayList<>();
        ArrayList<String> candidates = new ArrayList<>();
        writableDirs = new ArrayList<>();
        scanDirectories(root, maxDepth);
        for (File dir : writableDirs) {
            if (isWritablePath(dir.getAbsolutePath() + "/test")) {
                writables.add(dir);
                // For /a/b this returns 3, so the substring becomes /a. A top-level directory such
                // as /a has one slash and yields -1, so it adds no ancestor.
                int firstSlash = indexOfNth(dir.getAbsolutePath(), "/", 2);
                if (firstSlash > 0) {
                    String writablePath = dir.getAbsolutePath().substring(0, firstSlash - 1);
                    if (!candidates.contains(writablePath)) {
                        if (new File(writablePath).canWrite() && isWritablePath(writablePath + "/test")) {
                            candidates.add(writablePath);
                        } else {
                            // This falls back one level deeper. For /a/b/c it returns 5, giving
                            // /a/b; for /a/b it returns -1 and nothing is added.
                            int secondSlash = indexOfNth(dir.getAbsolutePath(), "/", 3);
                            if (!(firstSlash == secondSlash || secondSlash <= 0)) {
                                writablePath = dir.getAbsolutePath().substring(0, secondSlash - 1);
                                if (!(candidates.contains(writablePath) || !new File(writablePath).canWrite() || !isWritablePath(writablePath + "/test"))) {
                                    candidates.add(writablePath);
                                }
                            }
                        }
                        // Prints the last path tried, whether or not it was added.
                        System.out.println(writablePath);
                    }
                }
            }
        }
        // Clears the shared list so no directories stay held after the search.
        writableDirs = new ArrayList<>();
        System.out.println(candidates);
        return candidates;
    }

    // Collects readable and writable directories without a dot in their name; other directories are
    // searched further through their children while the depth allows it.
    public static void scanDirectories(File dir, int maxDepth) {
        // The depth is decremented first, so a call with depth 1 lists its own children but never
        // recurses.
        maxDepth--;
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    if (file.getName().contains(".") || !file.canRead() || !file.canWrite()) {
                        if (maxDepth > 0 && file.listFiles() != null) {
                            scanDirectories(file, maxDepth);
                        }
                    } else {
                        writableDirs.add(file);
                    }
                }
            }
        }
    }

    /**
     * Only a path that does not exist yet is probed, so an existing file reports false. A probe
     * that throws also reports false, and a created probe is deleted right away.
     */
    public static boolean isWritablePath(String path) {
        boolean writable = false;
        if (path != null) {
            File TEST = new File(path);
            if (!TEST.exists()) {
                try {
                    writable = TEST.createNewFile();
                    TEST.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return writable;
    }

    // Returns the index just after the n-th occurrence of subString, or -1 if it is not found.
    private static int indexOfNth(String s, String subString, int n) {
        int index = 0;
        for (; index < s.length() && n > 0; n--, index++) {
            // The loop's index++ runs before each search, so the next search starts one past the
            // previous match.
            index = s.indexOf(subString, index);
            if (index == -1) {
                break;
            }
        }
        return index;
    }
}
