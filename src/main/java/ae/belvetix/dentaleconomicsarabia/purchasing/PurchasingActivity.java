package ae.belvetix.dentaleconomicsarabia.purchasing;

import ae.belvetix.dentaleconomicsarabia.utils.DpsActivity;

/**
 * Base of the library activity. Purchases go through the store, which answers unpaid here.
 */
public class PurchasingActivity extends DpsActivity
{
}
