package com.xiaomi.utils;

public class Version implements Comparable {
	public static final Version UNSPECIFIED = new Version(-1, -1, -1, -1);
	
	private int major = -1;
	private int minor = -1;
	private int patch = -1;
	private int build = -1;

	@Override
	public int compareTo(Object obj) {
		// The cast makes a comparison with a non-Version object throw ClassCastException.
		return compareVersions((Version)obj);
	}

	public Version(int major, int minor, int patch, int build) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
	}

	public int compareVersions(Version version) {
		// A null argument sorts below every version.
		if (version == null) return 1;
		if (major != version.major) {
			// Returns the raw difference, so 3.x against 1.x gives 2; callers should rely only on
			// its sign.
			return major - version.major;
		}
		if (minor != version.minor) {
			return minor - version.minor;
		}

		return (patch - version.patch);
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj != null && obj instanceof Version) {
			Version version = (Version) obj;
			if (this.major == version.major &&
					this.minor == version.minor &&
					this.patch == version.patch) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		int result = major;
		result = 31 * result + minor;
		result = 31 * result + patch;
		return result;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + patch + "." + build;
	}
}
