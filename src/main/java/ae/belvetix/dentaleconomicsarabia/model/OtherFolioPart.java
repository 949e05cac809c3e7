package ae.belvetix.dentaleconomicsarabia.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A part of a folio that is not a section.
 */
@DatabaseTable
public class OtherFolioPart extends FolioPart
{
	OtherFolioPart()
	{
	}
}
