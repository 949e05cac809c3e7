package ae.belvetix.dentaleconomicsarabia.foliomodel;

/**
 * Binds an action to an event of a button.
 */
public class OnEventOverlayBinding
{
	public enum Type
	{
		CLICK
	}

	public final Type type;
	public OpenLinkAction action;

	public OnEventOverlayBinding(Type type)
	{
		this.type = type;
	}
}
