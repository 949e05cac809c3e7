package ae.belvetix.dentaleconomicsarabia.library.operation;

/**
 * The registration of a purchase receipt, the operation type RegisterReceiptShim binds. There is no
 * billing here, so the app registers none.
 */
public abstract class RegisterReceipt extends Operation<Void>
{
	protected RegisterReceipt()
	{
		super(true);
	}
}
