package ae.belvetix.dentaleconomicsarabia.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time; a slideshow when slideshowInterval (ms) is above 0.
 */
public class MultiStateOverlay extends Overlay
{
	/**
	 * A state: the overlays shown while it is current.
	 */
	public static class State
	{
		public final String id;
		public final List<Overlay> overlays = new ArrayList<Overlay>();

		public State(String id)
		{
			this.id = id;
		}
	}

	public final List<State> states = new ArrayList<State>();
	public int slideshowInterval;
	public boolean loop;

	public MultiStateOverlay(String id)
	{
		super(id);
	}
}
