/*
 * Holds an immutable three-part version that parse builds from text and compareTo orders field by
 * field, major first. A missing revision counts as 0, so "1.7" and "1.7.0" compare equal and both
 * print as 1.7.0.
 */
package ae.belvetix.dentaleconomicsarabia.utils;

/**
 * A major.minor.revision version number.
 */
public class Version implements Comparable<Version>
{
	private final int _major;
	private final int _minor;
	private final int _revision;

	public Version(int major, int minor, int revision)
	{
		_major = major;
		_minor = minor;
		_revision = revision;
	}

	public Version(int major, int minor)
	{
		this(major, minor, 0);
	}

	/**
	 * Parses "1.7" or "1.7.0".
	 *
	 * @throws NumberFormatException when the text is not such a version.
	 */
	public static Version parse(String text)
	{
		// The regex splits on a literal dot, so "1.7.0" gives three parts and "1" gives one, which
		// is rejected; split drops trailing empty strings, so "1.7." gives two parts and parses as
		// 1.7.0.
		final String[] parts = text.trim().split("\\.");
		if (parts.length < 2 || parts.length > 3)
		{
			throw new NumberFormatException("Not a version: " + text);
		}
		return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
				parts.length == 3 ? Integer.parseInt(parts[2]) : 0);
	}

	public int getMajor()
	{
		return _major;
	}

	public int getMinor()
	{
		return _minor;
	}

	public int getRevision()
	{
		return _revision;
	}

	@Override
	public int compareTo(Version other)
	{
		if (_major != other._major)
		{
			return _major < other._major ? -1 : 1;
		}
		if (_minor != other._minor)
		{
			return _minor < other._minor ? -1 : 1;
		}
		// Comparing with < rather than subtracting keeps widely spaced values, such as
		// Integer.MIN_VALUE against 1, from overflowing into the wrong sign.
		return _revision == other._revision ? 0 : (_revision < other._revision ? -1 : 1);
	}

	@Override
	public String toString()
	{
		return _major + "." + _minor + "." + _revision;
	}
}
