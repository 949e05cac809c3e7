package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.entitlement.EntitlementService;

import javax.inject.Inject;

/**
 * Sends a purchase receipt to the server; an unpaid receipt fails it with INVALID_PURCHASE.
 */
public class RegisterReceipt extends Operation<Void>
{
	@Inject
	DistributionService _distributionService;

	@Inject
	EntitlementService _entitlementService;

	private final String _productId;
	private final String _receipt;

	public RegisterReceipt(String productId, String receipt)
	{
		super(true);
		_productId = productId;
		_receipt = receipt;
	}

	@Override
	protected void doWork() throws Throwable
	{
		_distributionService.registerReceipt(_productId, _receipt, _entitlementService.getToken());
	}
}
