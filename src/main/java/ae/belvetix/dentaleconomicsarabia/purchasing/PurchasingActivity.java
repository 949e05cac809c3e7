package ae.belvetix.dentaleconomicsarabia.purchasing;

import ae.belvetix.dentaleconomicsarabia.utils.DpsActivity;

/**
 * Base of the library activity.
 */
public class PurchasingActivity extends DpsActivity
{
}
