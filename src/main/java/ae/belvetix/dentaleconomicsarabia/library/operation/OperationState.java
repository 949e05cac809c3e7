package ae.belvetix.dentaleconomicsarabia.library.operation;

/**
 * The states of an operation. COMPLETED, FAILED and CANCELLED are final.
 */
public enum OperationState
{
	CREATED, RUNNING, PAUSED, SUSPENDED, CANCELLED, FAILED, COMPLETED;

	public boolean isFinal()
	{
		return this == CANCELLED || this == FAILED || this == COMPLETED;
	}
}
