package com.xiaomi.utils;

public class Version implements Comparable<Version> {

    private int major;
    private int minor;
    private int patch;
    private int build;

    public Version(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }


    @Override
    public int compareTo(Version version) {
        // Any version sorts after null.
        if (version == null) return 1;
        if (major != version.major) return major - version.major;
        if (minor != version.minor) return minor - version.minor;
        return patch - version.patch;
    }

    /**
     * Its -1 parts sort below any version whose major is non-negative.
     */
    public static final Version NONE = new Version(-1, -1, -1, -1);

    @Override
    public boolean equals(Object object) {
        return object != null && object instanceof Version
                && major == ((Version) object).major
                && minor == ((Version) object).minor
                && patch == ((Version) object).patch;
    }

    @Override
    public int hashCode() {
        return (major * 31 + minor) * 31 + patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch + "." + build;
    }
}
