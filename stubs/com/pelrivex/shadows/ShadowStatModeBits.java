// A stand-in for the device's stat(2) behind android.system.Os.stat: a Robolectric shadow whose
// StructStat is read from the file system with the file's real mode bits (set-uid and set-gid
// included, which Robolectric's own stat drops).
package com.pelrivex.shadows;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Map;

@Implements(Os.class)
public class ShadowStatModeBits {
    @Implementation
    protected static StructStat stat(String path) throws ErrnoException {
        Map<String, Object> attrs;
        try {
            attrs = Files.readAttributes(Paths.get(path), "unix:*");
        } catch (IOException e) {
            // Every IOException becomes ENOENT here, while the real stat reports the actual errno,
            // such as EACCES or ENOTDIR.
            throw new ErrnoException("stat", OsConstants.ENOENT);
        }
        // Here st_blksize and st_blocks are always 0, and the times keep whole seconds only,
        // unlike the real stat.
        return new StructStat(((Number) attrs.get("dev")).longValue(), ((Number) attrs.get("ino")).longValue(),
                (Integer) attrs.get("mode"), ((Number) attrs.get("nlink")).longValue(),
                (Integer) attrs.get("uid"), (Integer) attrs.get("gid"), ((Number) attrs.get("rdev")).longValue(),
                ((Number) attrs.get("size")).longValue(), seconds(attrs.get("lastAccessTime")),
                seconds(attrs.get("lastModifiedTime")), seconds(attrs.get("ctime")), 0, 0);
    }

    private static long seconds(Object time) {
        return ((FileTime) time).toMillis() / 1000;
    }
}
