package ae.belvetix.dentaleconomicsarabia.analytics;

/**
 * The entitlement category of a purchase.
 */
public enum PurchaseType
{
	FREE,
	SINGLE,
	SUBSCRIPTION,
	UNKNOWN;

	/**
	 * @return the type named by the string (any case), else UNKNOWN (also for null or "").
	 */
	public static PurchaseType fromString(String category)
	{
		for (PurchaseType type : values())
		{
			if (type.name().equalsIgnoreCase(category))
			{
				return type;
			}
		}
		return UNKNOWN;
	}
}
