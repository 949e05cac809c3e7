package ae.belvetix.dentaleconomicsarabia.image;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injected into the reader; bitmaps are not pooled (each is recycled at its last release).
 */
@Singleton
public class BitmapPool
{
	@Inject
	public BitmapPool()
	{
	}
}
