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
        Map<String, Object> a;
        try {
            a = Files.readAttributes(Paths.get(path), "unix:*");
        } catch (IOException e) {
            throw new ErrnoException("stat", OsConstants.ENOENT);
        }
        return new StructStat(((Number) a.get("dev")).longValue(), ((Number) a.get("ino")).longValue(),
                (Integer) a.get("mode"), ((Number) a.get("nlink")).longValue(),
                (Integer) a.get("uid"), (Integer) a.get("gid"), ((Number) a.get("rdev")).longValue(),
                ((Number) a.get("size")).longValue(), seconds(a.get("lastAccessTime")),
                seconds(a.get("lastModifiedTime")), seconds(a.get("ctime")), 0, 0);
    }

    private static long seconds(Object time) {
        return ((FileTime) time).toMillis() / 1000;
    }
}
