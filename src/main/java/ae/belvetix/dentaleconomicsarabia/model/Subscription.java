/*
 * A stored subscription product, keyed by its product id and carrying a title; ORMLite builds it
 * through the no-argument constructor.
 */
package ae.belvetix.dentaleconomicsarabia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A subscription product of the library.
 */
@DatabaseTable
public class Subscription
{
	@DatabaseField(id = true, columnName = "productId")
	protected String _productId;

	@DatabaseField(columnName = "title")
	protected String _title;

	Subscription()
	{
	}
}
